/*
 * Follows CreateFaceItemActivity, the creation hub, through its flows. Each button opens a chooser
 * or starts a screen for a result with a fixed request code, and each returned Uri goes on to the
 * next screen or into a ResultFragment. The codes checked are 101 for picking a picture from any
 * source, 102 for the frame editor, 107 and 108 for choosing and cropping a sticker, and 109 for
 * magic text. The clicking, choosing, answering and picture helpers come from Hub, which this
 * class extends.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.fragment.GifVideoFragment;
import com.jalvelio.kingofthefaceitem.fragment.Hub;
import com.jalvelio.kingofthefaceitem.fragment.MakeStyleFragment;
import com.jalvelio.kingofthefaceitem.fragment.ResultFragment;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateFaceItemActivityTest extends Hub {

    private static CreateFaceItemActivity hub(Intent intent) {
        return Robolectric.buildActivity(CreateFaceItemActivity.class, intent).setup().get();
    }

    /**
     * The class name is compared through the Intent's component because that is how the started
     * Intent names its target; the request code shows which flow the hub will resume.
     */
    private static void assertStarted(Class<?> screen, int requestCode, IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    /**
     * The ResultFragment gets its kind in result_type, 1 for the still picture and 2 for a GIF in
     * these flows, and the file as a string in result_data.
     */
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

        // Answering request 101 with a picture makes the hub send that same Uri on to
        // FrameEditActivity under 102.
        Uri picture = png("picked.png", 0xff3366cc);
        answer(activity, pick, new Intent().setData(picture));
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(FrameEditActivity.class, 102, edit);
        assertEquals(picture, edit.intent.getData());

        Uri edited = png("edited.png", 0xff000000);
        answer(activity, edit, new Intent().setData(edited));
        // The editor's returned Uri, not the picked picture, ends up in the result.
        assertResult(1, edited, shown(activity));
    }

    @Test
    public void aGifFromMyStickersGoesThroughTheCropperToTheResult() throws Exception {
        CreateFaceItemActivity activity = hub(null);
        click(activity, R.id.button_crop_bitmap);
        IntentForResult pick = choose(activity, R.id.dialog_my_face);
        assertStarted(ShowDirImageActivity.class, 107, pick);
        // Picking from my stickers opens ShowDirImageActivity over the my-stickers directory under
        // request 107.
        assertEquals(AppDirs.myfaceDir.getPath(), pick.intent.getStringExtra("image_dir"));

        Uri sticker = gif("sticker.gif");
        answer(activity, pick, new Intent().setData(sticker));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(CropBitmapActivity.class, 108, crop);
        // The picked GIF goes to the cropper under 108 with ImageType 201.
        assertEquals(201, crop.intent.getIntExtra("ImageType", 0));

        Uri cropped = gif("cropGif.gif");
        // The cropper's answer repeats ImageType 201, and the cropped GIF is shown as result type
        // 2.
        answer(activity, crop, new Intent().setData(cropped).putExtra("ImageType", 201));
        assertResult(2, cropped, shown(activity));
    }

    @Test
    public void chooserAlsoOpensOnlineMaterialsOnMobileDataAskingFirstAndFavourites() {
        CreateFaceItemActivity activity = hub(null);
        click(activity, R.id.button_pic);
        // With the test's default network on mobile data, choosing online materials first shows a
        // second dialog; clicking its imageView_right goes ahead.
        click(dialog(activity, "choose").findViewById(R.id.dialog_my_mate));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imageView_right));
        IntentForResult net = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(NetMateActivity.class, 101, net);
        // Online materials start NetMateActivity in workMode 1 under the same 101 as the other
        // picture sources.
        assertEquals(1, net.intent.getIntExtra("workMode", 0));

        click(activity, R.id.button_pic);
        IntentForResult fav = choose(activity, R.id.dialog_my_fav);
        assertStarted(ShowDirImageActivity.class, 101, fav);
        // Favourites open ShowDirImageActivity over the favourites directory, again under 101.
        assertEquals(AppDirs.favouriteDir.getPath(), fav.intent.getStringExtra("image_dir"));
    }

    @Test
    public void videoAndMagicTextButtons() throws Exception {
        CreateFaceItemActivity activity = hub(null);
        click(activity, R.id.button_gif_video);
        // The video button swaps in a GifVideoFragment inside the hub instead of starting a
        // screen; back is pressed before the next button is used.
        assertTrue(shown(activity) instanceof GifVideoFragment);
        activity.onBackPressed();

        click(activity, R.id.button_magictext);
        IntentForResult magic = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(MagicTextActivity.class, 109, magic);
        Uri made = gif("magicText.gif");
        // The magic text answer is shown as a GIF result, type 2.
        answer(activity, magic, new Intent().setData(made));
        assertResult(2, made, shown(activity));
    }

    @Test
    public void otherScreensOpenTheHubOnTheEditorOrTheMaker() throws Exception {
        Uri picture = png("web.png", 0xff3366cc);
        // startType 201 with a fileUri makes the hub skip the chooser and send the picture
        // straight to the editor under 102.
        CreateFaceItemActivity activity = hub(new Intent().putExtra("startType", 201).putExtra("fileUri", picture.toString()));
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(FrameEditActivity.class, 102, edit);
        assertEquals(picture, edit.intent.getData());

        Uri gif = gif("web.gif");
        // startType 202 shows a MakeStyleFragment instead, with make_style 3 and the GIF's Uri
        // string under frag_data_key.
        activity = hub(new Intent().putExtra("startType", 202).putExtra("fileUri", gif.toString()));
        Fragment maker = shown(activity);
        assertTrue(maker instanceof MakeStyleFragment);
        assertEquals(3, maker.getArguments().getInt("make_style"));
        assertEquals(gif.toString(), maker.getArguments().getString("frag_data_key"));
    }

    @Test
    public void aTurnedHubDoesNotOpenTheEditorAgain() throws Exception {
        Intent intent = new Intent().putExtra("startType", 201).putExtra("fileUri", png("web.png", 0xff3366cc).toString());
        ActivityController<CreateFaceItemActivity> hub = Robolectric.buildActivity(CreateFaceItemActivity.class, intent).setup();
        assertStarted(FrameEditActivity.class, 102, shadowOf(hub.get()).getNextStartedActivityForResult());
        // recreate rebuilds the activity with the same Intent; the new instance must start
        // nothing, so the hub does not act on startType a second time after the restart.
        assertNull(shadowOf(hub.recreate().get()).getNextStartedActivityForResult());
    }
}
