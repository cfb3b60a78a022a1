/*
 * Covers the home screen under Robolectric: unpacking the bundled stickers on first launch, the
 * side menu, the user shown in its header, guarded actions such as removing ads, and avatar
 * picking and upload through activity results. Tests that need a server start FaceItemServer in
 * the temporary folder through SettingActivityTest.server and stop it in finally, and some first
 * log in through SettingActivityTest.logIn. Fragments are found by tag with shown, which polls
 * because many of them appear only after background work. The tests send tags through
 * ToolFactory.secondary directly to trigger the activity's handlers.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.jalvelio.kingofthefaceitem.model.net.User;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import faceitemserver.FaceItemServer;

import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Root of the server's data in the tests that start one; orders() reads the payment records
     * from it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Lets ButterKnife's click debounce reset before the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    private static HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Polls until a fragment with the tag is present, then looks it up again and returns it; the
     * tag serves as the assertion message while waiting.
     */
    static Fragment shown(final FragmentActivity activity, final String tag) throws Exception {
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertNotNull(tag, activity.getSupportFragmentManager().findFragmentByTag(tag));
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the dialog's dismissal and whatever its listener posted run
        // before the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstLaunchUnpacksTheBundledStickers() throws Exception {
        start();
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals("解压成功，点击我的表情查看", ShadowToast.getTextOfLatestToast());
            }
        });
        // Both bundled files are unpacked into myfaceDir.
        assertTrue(new File(AppDirs.myfaceDir, "blink.gif").isFile());
        assertTrue(new File(AppDirs.myfaceDir, "round.png").isFile());
    }

    /** An app whose bundled archive cannot be opened. */
    @Implements(AssetManager.class)
    public static class NoBundle extends ShadowArscAssetManager14 {
        @Implementation
        protected static long nativeOpenAsset(long ptr, String fileName, int accessMode) throws FileNotFoundException {
            // Only res.zip fails to open; every other asset still goes through the regular shadow,
            // so the app starts normally and only the unpacking fails.
            if (fileName.equals("res.zip")) throw new FileNotFoundException(fileName);
            return ShadowArscAssetManager14.nativeOpenAsset(ptr, fileName, accessMode);
        }
    }

    @Test
    @Config(shadows = NoBundle.class)
    public void firstLaunchWithoutTheBundleSaysUnpackingFailed() throws Exception {
        start();
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void sideMenuOpensAndLeadsToSettings() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.imageView_sliding_menu).performClick();
        // Each draw of the decor view advances the drawer's slide animation, which moves as the
        // view is drawn, and four 200 ms steps give it time to finish opening.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 4; frame++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(screen);
        }
        assertTrue(activity.sideMenu.isDrawerOpen(Gravity.START));

        activity.sideMenu.getMenu().findViewById(R.id.siliding_setting).performClick();
        // Settings is started as an activity, whereas About shows a dialog fragment tagged "text".
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.sideMenu.getMenu().findViewById(R.id.siliding_about).performClick();
        DialogFragment about = (DialogFragment) shown(activity, "text");
        TextView msg = (TextView) about.getDialog().findViewById(R.id.textView_msg);
        // The message holds the version line with its CRLF ending.
        assertTrue(msg.getText().toString().contains("版本号：1.0\r\n"));
    }

    @Test
    public void menuHeaderFollowsTheStoredUser() throws Exception {
        final HomeActivity activity = start();
        final TextView name = (TextView) activity.sideMenu.getMenu().findViewById(R.id.text_user_name);
        User user = new User();
        user.setNickName("小明");
        // Storing a user under "keyDataUser" is enough for the header to show its nickname; no
        // login takes place.
        AppHelper.helper.putValue("keyDataUser", user);
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals("小明", name.getText().toString());
            }
        });

        // A "tokenError" tag resets the header to the login prompt after idling, even though the
        // user value is still stored.
        ToolFactory.secondary.sendTag("tokenError");
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.click_login), name.getText().toString());
        // Removes the stored user so it does not remain after the test.
        AppHelper.helper.removeValue("keyDataUser");
    }

    @Test
    public void guestTapOnTheNameOpensLogin() throws Exception {
        HomeActivity activity = start();
        activity.sideMenu.getMenu().findViewById(R.id.text_user_name).performClick();
        // A guest tapping the name gets the login fragment.
        shown(activity, "login");
    }

    @Test
    public void netMaterialsWithoutNetworkSaysSo() throws Exception {
        HomeActivity activity = start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the tap shows the no-network text dialog and
        // starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.face_mymate_ll).performClick();

        DialogFragment text = (DialogFragment) shown(activity, "text");
        assertEquals(activity.getString(R.string.http_no_net), text.getArguments().getString("msg"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removingAdsAsksAGuestToLogInFirst() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.del_add).performClick();
        // Two confirmation dialogs come one after the other, and confirming both as a guest leads
        // to the login fragment.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        shown(activity, "login");
    }

    /**
     * Goes from the remove-ads button through its confirmation to the "pay" fragment, taps the
     * payment way given by its view id, and waits until the pay fragment has been removed.
     */
    private static void pay(final HomeActivity activity, int way) throws Exception {
        activity.findViewById(R.id.del_add).performClick();
        ShadowLooper.idleMainLooper();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ((DialogFragment) shown(activity, "pay")).getDialog().findViewById(way).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertNull(activity.getSupportFragmentManager().findFragmentByTag("pay"));
            }
        });
    }

    private String orders() throws Exception {
        Properties orders = new Properties();
        // The server writes its orders as a properties file under data/store in the temporary
        // folder.
        FileInputStream in = new FileInputStream(new File(folder.getRoot(), "data/store/orders.properties"));
        orders.load(in);
        in.close();
        StringBuilder found = new StringBuilder();
        // Properties keeps no order, so the keys are sorted to make the result stable. Each key
        // ending in ".channel" is paired with the same key with "channel" replaced by "paid"; for
        // example, "x.channel" pairs with "x.paid" and gives "ali paid=false;" for an unpaid
        // Alipay order.
        for (String key : new TreeSet<>(orders.stringPropertyNames())) {
            if (key.endsWith(".channel")) {
                found.append(orders.getProperty(key)).append(" paid=").append(orders.getProperty(key.replace("channel", "paid"))).append(';');
            }
        }
        return found.toString();
    }

    @Test
    public void unpaidAlipayAndWeChatWithoutItsAppLeaveTheUserWithAds() throws Exception {
        FaceItemServer server = SettingActivityTest.server(folder);
        try {
            SettingActivityTest.logIn();
            // The SDKs are initialised after logging in and before the activity starts, so both
            // payment paths run with them in place.
            AppInitializer.initSdks(RuntimeEnvironment.getApplication());
            HomeActivity activity = start();
            pay(activity, R.id.dialog_pay_ali);
            waitFor(new Runnable() {
                @Override
                public void run() {
                    // The Alipay attempt ends with a failure alert dialog, and the user does not
                    // become VIP.
                    assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
                    TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                    assertEquals("支付失败！", message.getText().toString());
                }
            });
            assertFalse(UserSession.instance.isVip());

            // Toasts are cleared so the count below covers only the WeChat attempt.
            ShadowToast.reset();
            pay(activity, R.id.dialog_pay_wx);
            assertEquals(0, ShadowToast.shownToastCount());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The WeChat attempt shows no toast and leaves the last dialog closed; its only trace
            // is the LibLog line checked here.
            assertTrue(ShadowLog.getLogsForTag("LibLog").toString().contains("checkArgs:true,apiMethod:false"));
            // Both attempts leave an order on the server, and neither is marked paid.
            assertEquals("ali paid=false;wx paid=false;", orders());
        } finally {
            server.stop();
        }
    }

    @Test
    public void avatarPickGoesToTheCropper() {
        HomeActivity activity = start();
        ToolFactory.secondary.sendTag("requestChooseIconPic");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The picker is a GET_CONTENT request with request code 2001.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(2001, pick.requestCode);

        Uri picked = Uri.fromFile(new File(app.getCacheDir(), "me.png"));
        // Feeding the picked Uri back starts the cropper with that same Uri as its data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());

        // Cancelling the crop leaves the home screen open.
        shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void titleSharesTheCodePicture() throws Exception {
        FaceItemServer server = SettingActivityTest.server(folder);
        try {
            HomeActivity activity = start();
            activity.findViewById(R.id.imageView_title).performClick();
            // Tapping the title shows the "share" fragment while the server is running.
            shown(activity, "share");
        } finally {
            server.stop();
        }
    }

    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        FaceItemServer server = SettingActivityTest.server(folder);
        try {
            SettingActivityTest.logIn();
            HomeActivity activity = start();
            waitFor(new Runnable() {
                @Override
                public void run() {
                    // Waits for the first-launch unpacking so that round.png exists before it is
                    // used as the picked picture.
                    assertTrue(new File(AppDirs.myfaceDir, "round.png").isFile());
                }
            });
            ToolFactory.secondary.sendTag("requestChooseIconPic");
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            Intent picked = new Intent().setData(Uri.fromFile(new File(AppDirs.myfaceDir, "round.png")));
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
            // The same Intent is returned from the cropper, so the unpacked PNG is what gets
            // uploaded.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            waitFor(new Runnable() {
                @Override
                public void run() {
                    assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
                }
            });
            // The server keeps exactly one icon file after the upload.
            assertEquals(1, new File(folder.getRoot(), "data/store/icon").list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns; the second, sent without advancing the clock, finishes
        // the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
