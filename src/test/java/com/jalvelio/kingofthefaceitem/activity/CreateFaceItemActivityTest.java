package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.media.kit.encoder.GifEncoder;
import app.model.CachedImage;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.fragment.GifVideoFragment;
import com.jalvelio.kingofthefaceitem.fragment.MakeStyleFragment;
import com.jalvelio.kingofthefaceitem.fragment.ResultFragment;
import com.jalvelio.kingofthefaceitem.fragment.ShadowFdImageDecoder;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFdImageDecoder.class)
public class CreateFaceItemActivityTest {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** CachedImage keeps the frame folder of the first test that loaded it: point it at this test's. */
    public static void frameFolderHere() throws Exception {
        Field dir = CachedImage.class.getDeclaredField("imageDir");
        dir.setAccessible(true);
        dir.set(null, AppDirs.factorDir);
    }

    private static Bitmap solid(int width, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static Uri png(String name, int color) throws Exception {
        File file = new File(AppDirs.factorDir, name);
        FileOutputStream out = new FileOutputStream(file);
        solid(40, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** A GIF width pixels wide whose frames have the given colours and delays. */
    public static Uri gif(String name, int width, int[] colors, int[] delays) throws Exception {
        File file = new File(AppDirs.factorDir, name);
        FileOutputStream out = new FileOutputStream(file);
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        for (int i = 0; i < colors.length; i++) {
            encoder.setDelay(delays[i]);
            encoder.addFrame(solid(width, colors[i]));
        }
        encoder.finish();
        return Uri.fromFile(file);
    }

    public static Dialog dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Picks a source in the image chooser shown last and returns what it started. */
    public static IntentForResult choose(FragmentActivity activity, int source) {
        click(dialog(activity, "choose").findViewById(source));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    public static void answer(Activity activity, IntentForResult started, Intent data) {
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    public static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_fragment_root);
    }

    /** Chooses itemId in the popup menu shown last. */
    public static void menu(int itemId) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(root instanceof ListView)) root = ((ViewGroup) root).getChildAt(0);
        ListView list = (ListView) root;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private static CreateFaceItemActivity hub(Intent intent) {
        return Robolectric.buildActivity(CreateFaceItemActivity.class, intent).setup().get();
    }

    private static void assertStarted(Class<?> screen, int requestCode, IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    private static void assertResult(int type, Uri uri, Fragment fragment) {
        assertTrue(fragment instanceof ResultFragment);
        assertEquals(type, fragment.getArguments().getInt("result_type"));
        assertEquals(uri.toString(), fragment.getArguments().getString("result_data"));
    }

    @Test
    public void pictureGoesThroughTheEditorToTheResult() throws Exception {
        CreateFaceItemActivity activity = hub(null);
        click(activity, R.id.button_pic);
        IntentForResult pick = choose(activity, R.id.dialog_other);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(101, pick.requestCode);

        Uri picture = png("picked.png", 0xff3366cc);
        answer(activity, pick, new Intent().setData(picture));
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(FrameEditActivity.class, 102, edit);
        assertEquals(picture, edit.intent.getData());

        Uri edited = png("edited.png", 0xff000000);
        answer(activity, edit, new Intent().setData(edited));
        assertResult(1, edited, shown(activity));
    }

    @Test
    public void aGifFromMyStickersGoesThroughTheCropperToTheResult() throws Exception {
        CreateFaceItemActivity activity = hub(null);
        click(activity, R.id.button_crop_bitmap);
        IntentForResult pick = choose(activity, R.id.dialog_my_face);
        assertStarted(ShowDirImageActivity.class, 107, pick);
        assertEquals(AppDirs.myfaceDir.getPath(), pick.intent.getStringExtra("image_dir"));

        Uri sticker = gif("sticker.gif", 40, new int[]{0xffff0000}, new int[]{100});
        answer(activity, pick, new Intent().setData(sticker));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(CropBitmapActivity.class, 108, crop);
        assertEquals(201, crop.intent.getIntExtra("ImageType", 0));

        Uri cropped = gif("cropGif.gif", 40, new int[]{0xffff0000}, new int[]{100});
        answer(activity, crop, new Intent().setData(cropped).putExtra("ImageType", 201));
        assertResult(2, cropped, shown(activity));
    }

    @Test
    public void chooserAlsoOpensOnlineMaterialsOnMobileDataAskingFirstAndFavourites() {
        CreateFaceItemActivity activity = hub(null);
        click(activity, R.id.button_pic);
        click(dialog(activity, "choose").findViewById(R.id.dialog_my_mate));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imageView_right));
        IntentForResult net = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(NetMateActivity.class, 101, net);
        assertEquals(1, net.intent.getIntExtra("workMode", 0));

        click(activity, R.id.button_pic);
        IntentForResult fav = choose(activity, R.id.dialog_my_fav);
        assertStarted(ShowDirImageActivity.class, 101, fav);
        assertEquals(AppDirs.favouriteDir.getPath(), fav.intent.getStringExtra("image_dir"));
    }

    @Test
    public void videoAndMagicTextButtons() throws Exception {
        CreateFaceItemActivity activity = hub(null);
        click(activity, R.id.button_gif_video);
        assertTrue(shown(activity) instanceof GifVideoFragment);
        activity.onBackPressed();

        click(activity, R.id.button_magictext);
        IntentForResult magic = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(MagicTextActivity.class, 109, magic);
        Uri made = gif("magicText.gif", 40, new int[]{0xffff0000}, new int[]{100});
        answer(activity, magic, new Intent().setData(made));
        assertResult(2, made, shown(activity));
    }

    @Test
    public void otherScreensOpenTheHubOnTheEditorOrTheMaker() throws Exception {
        Uri picture = png("web.png", 0xff3366cc);
        CreateFaceItemActivity activity = hub(new Intent().putExtra("startType", 201).putExtra("fileUri", picture.toString()));
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(FrameEditActivity.class, 102, edit);
        assertEquals(picture, edit.intent.getData());

        Uri gif = gif("web.gif", 40, new int[]{0xffff0000}, new int[]{100});
        activity = hub(new Intent().putExtra("startType", 202).putExtra("fileUri", gif.toString()));
        Fragment maker = shown(activity);
        assertTrue(maker instanceof MakeStyleFragment);
        assertEquals(3, maker.getArguments().getInt("make_style"));
        assertEquals(gif.toString(), maker.getArguments().getString("frag_data_key"));
    }
}
