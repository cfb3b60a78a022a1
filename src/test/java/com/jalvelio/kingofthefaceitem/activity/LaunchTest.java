/*
 * Follows the app's entry path under Robolectric. PermissionActivity shows the terms dialog unless
 * PrivacyPrefs already records agreement. Agreeing stores that agreement, sets up
 * AppInitializer.wxApi and moves on to SplashActivity, which then starts HomeActivity.
 * JumpActivity shortcuts send the user through PermissionActivity until the terms are agreed, and
 * only then to their target. The last test checks that WXEntryActivity passes a failed login on as
 * an "onWxLoginFail" message through ToolFactory.secondary.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import app.message.Handler2;
import app.message.Message;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.jalvelio.kingofthefaceitem.util.PrivacyPrefs;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static String next(android.app.Activity activity) {
        // Class name of the next activity the given one started. It throws a NullPointerException
        // when none was started, so tests that expect nothing use assertNull directly.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreeingGoesOnThroughTheSplashToHome() {
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyPrefs.isAgreeSecret(app));
        // Agreement also initialises the WeChat API object before moving on.
        assertNotNull(AppInitializer.wxApi);
        assertEquals(SplashActivity.class.getName(), next(launcher));
        assertTrue(launcher.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves to Home only after its posted work runs.
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingEnds() {
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(launcher.isFinishing());
        // Refusing starts nothing and leaves agreement unset.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(PrivacyPrefs.isAgreeSecret(app));
    }

    @Test
    public void termsAgreedBeforeGoStraightOn() {
        PrivacyPrefs.setAgreeSecret(app, true);
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        // With agreement already stored, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SplashActivity.class.getName(), next(launcher));
    }

    @Test
    public void shortcutsAskForTheTermsFirst() {
        // The Uri "create_img" selects the shortcut's target.
        Intent shortcut = new Intent(app, JumpActivity.class).setData(Uri.parse("create_img"));
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, shortcut).setup().get();
        assertEquals(PermissionActivity.class.getName(), next(jump));

        // Once the terms are agreed, the same shortcut goes straight to CreateFaceItemActivity.
        PrivacyPrefs.setAgreeSecret(app, true);
        jump = Robolectric.buildActivity(JumpActivity.class, shortcut).setup().get();
        assertEquals(CreateFaceItemActivity.class.getName(), next(jump));
        assertTrue(jump.isFinishing());
    }

    @Test
    public void failedWeChatLoginIsReportedAndTheCallbackScreenCloses() {
        // A one-element array lets the anonymous listener record the tag it hears.
        final String[] heard = new String[1];
        Handler2 listener = new Handler2() {
            @Override
            public void handle(Message msg) {
                heard[0] = msg.getTag();
            }
        };
        ToolFactory.secondary.register("onWxLoginFail", listener);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A user-cancelled authorization counts as a failed login.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);

        assertEquals("onWxLoginFail", heard[0]);
        assertTrue(entry.isFinishing());
        ToolFactory.secondary.unregister("onWxLoginFail", listener);
    }
}
