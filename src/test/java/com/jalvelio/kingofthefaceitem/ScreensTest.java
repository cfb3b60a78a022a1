/*
 * Starts each activity of the app with the Intent extras its callers use, idles the main looper
 * once and asserts that the views it looks up exist. A failure names the screen and the resource
 * entry. Screens that close on start or refuse to open are checked through isFinishing or an
 * expected exception instead. Local pictures are given as file URIs into the stub server's data
 * directory.
 */
package com.jalvelio.kingofthefaceitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.jalvelio.infos.activity.AppMarket;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.activity.CropBitmapActivity;
import com.jalvelio.kingofthefaceitem.activity.FaceSetActivity;
import com.jalvelio.kingofthefaceitem.activity.FrameEditActivity;
import com.jalvelio.kingofthefaceitem.activity.FramesEditActivity;
import com.jalvelio.kingofthefaceitem.activity.HomeActivity;
import com.jalvelio.kingofthefaceitem.activity.JumpActivity;
import com.jalvelio.kingofthefaceitem.activity.MagicTextActivity;
import com.jalvelio.kingofthefaceitem.activity.NetMateActivity;
import com.jalvelio.kingofthefaceitem.activity.PermissionActivity;
import com.jalvelio.kingofthefaceitem.activity.SettingActivity;
import com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivity;
import com.jalvelio.kingofthefaceitem.activity.SplashActivity;
import com.jalvelio.kingofthefaceitem.activity.WebActivity;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.model.net.Face;
import b.d.a.json.impl.Codecs;
import com.jalvelio.kingofthefaceitem.model.net.FaceSet;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.wxapi.WXEntryActivity;
import com.jalvelio.signprotect.SignProtector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Starts every screen with the extras its callers give and finds the views it looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A still picture used as the data of the frame editor's start.
     */
    private final Uri png = face("star.png");

    private static Uri face(String name) {
        // Paths are relative to the directory the tests run in.
        return Uri.fromFile(new File("stubs/server/data/www/face/" + name).getAbsoluteFile());
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent, int... ids) {
        // setClass replaces any component on the passed Intent, so callers give only data and
        // extras; setup takes the screen to resumed and visible, and the single idle runs what it
        // posted before the views are looked up.
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        ShadowLooper.idleMainLooper();
        for (int id : ids) {
            // getResourceEntryName turns each id back into its name, so a failure reads like
            // "HomeActivity del_add".
            assertNotNull(screen.getSimpleName() + " " + app.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
        return activity;
    }

    @Test
    public void startAndMainScreens() {
        start(PermissionActivity.class, new Intent());
        // PermissionActivity has no views checked here; it must be showing a dialog right after
        // start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        start(SplashActivity.class, new Intent(), R.id.splash_container, R.id.skip_view, R.id.splash_holder, R.id.splash_icon);
        // Given the data "my_img", JumpActivity finishes itself during start, so only isFinishing
        // is checked.
        assertTrue(start(JumpActivity.class, new Intent().setData(Uri.parse("my_img"))).isFinishing());
        start(HomeActivity.class, new Intent(), R.id.imageView_sliding_menu, R.id.imageView_title, R.id.del_add,
                R.id.face_factory_ll, R.id.face_myface_ll, R.id.face_mymate_ll, R.id.face_myfavorvite_ll, R.id.home_star,
                R.id.text_user_name, R.id.circleImageView_icon, R.id.siliding_setting);
        start(SettingActivity.class, new Intent(), R.id.setting_feedback, R.id.text_outpic, R.id.setting_del_user, R.id.ad_cardview);
        // Started with an empty Intent, WXEntryActivity stays open.
        assertFalse(start(WXEntryActivity.class, new Intent()).isFinishing());
        start(AppMarket.class, new Intent(), R.id.listView, R.id.image_close);
    }

    @Test
    public void listScreens() {
        // ShowDirImageActivity is started once for each display type, 1 and 2, over the
        // my-stickers directory.
        for (int type = 1; type <= 2; type++) {
            start(ShowDirImageActivity.class, new Intent().putExtra("image_dir", AppDirs.myfaceDir.getPath())
                    .putExtra("acitivty_show_type", type).putExtra("activity_title", "我的表情"), R.id.gridView1, R.id.fab_tags);
        }
        // The web screen is only started; its page load is not awaited.
        start(WebActivity.class, new Intent().putExtra("url", "http://www.emoticon-host.example:8080/")
                .putExtra("isUseCatchPic", true), R.id.webView, R.id.fab_image, R.id.refreshRoot, R.id.menu_position);
        start(NetMateActivity.class, new Intent().putExtra("workMode", 1), R.id.list, R.id.toolbar);
        // A Face is read from JSON through the app's Codecs parser and mapper with only url set,
        // giving FaceSetActivity a set with one item to show.
        Face face = Codecs.mapper.readObject(Codecs.parser.parseString(
                "{\"url\":\"http://www.emoticon-host.example:8080/FaceItemServerV2/face/star.gif\"}"), Face.class);
        FaceSet set = new FaceSet();
        set.setItems(new ArrayList<Face>());
        set.getItems().add(face);
        // The FaceSet travels as an Intent extra, which requires it to be Serializable or
        // Parcelable.
        start(FaceSetActivity.class, new Intent().putExtra("faceSet", set).putExtra("workMode", 0), R.id.list, R.id.ad_cardview);
    }

    @Test
    public void creationScreens() throws Exception {
        FragmentActivity hub = start(CreateFaceItemActivity.class, new Intent(), R.id.activity_fragment_root,
                R.id.button_pic, R.id.button_gif_pics, R.id.button_gif_gif, R.id.button_gif_video, R.id.button_crop_bitmap, R.id.button_magictext);
        // Started with no extras, the hub stays open.
        assertFalse(hub.isFinishing());
        // A GIF, as ShowDirImageActivity gives one: Glide draws it, then the screen sizes it to the frame.
        Activity crop = start(CropBitmapActivity.class, new Intent().setData(face("star.gif")).putExtra("ImageType", 201),
                R.id.imageView, R.id.crop_point, R.id.pullImage, R.id.fab_crop_comit);
        // getDimension returns pixels as a float; truncating to int gives the same form as
        // LayoutParams.width.
        int frame = (int) crop.getResources().getDimension(R.dimen.frameactivity_image_width);
        // Polls up to 300 times with 30 ms sleeps, about nine seconds, idling the looper each
        // time, until the image view's width equals the frame width.
        for (int i = 0; i < 300 && crop.findViewById(R.id.imageView).getLayoutParams().width != frame; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(frame, crop.findViewById(R.id.imageView).getLayoutParams().width);
        start(MagicTextActivity.class, new Intent(), R.id.magic_text_root, R.id.fab_toggle, R.id.buttons_root);
    }

    @Test
    public void editorsRefuseTheUnsignedApp() {
        // FrameEditActivity must throw SecurityException while starting in this build; reaching
        // fail means it opened.
        try {
            start(FrameEditActivity.class, new Intent().setData(png));
            fail("the frame editor opened in an unsigned app");
        } catch (SecurityException expected) {
        }
        // With frames, FramesEditActivity ends the process on this refusal, so only its frameless start runs here.
        assertFalse(SignProtector.verifyWithCode(AppConfig.publicKey, app, 2));
        // An empty map under KEY_DATA gives no frames; the screen must still hold image and
        // fab_toggle and be finishing after start.
        assertTrue(start(FramesEditActivity.class, new Intent().putExtra(FramesEditActivity.KEY_DATA, new HashMap<Integer, String>()),
                R.id.image, R.id.fab_toggle).isFinishing());
    }
}
