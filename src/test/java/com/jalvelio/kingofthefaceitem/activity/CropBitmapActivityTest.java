/*
 * Drives the image cropper under Robolectric. Each test opens it with a picture Uri and an
 * "ImageType" extra, waits until the picture is shown at 300 px, then moves or resizes the crop
 * frame with synthetic touches and commits. A PNG comes back as a RESULT_OK Uri with the type
 * passed through. A GIF instead has its frames cut into AppDirs.factorDir before a
 * SecurityException stops the commit, so the GIF tests read those frame files rather than a
 * result. Pictures, clicks and polling come from the inherited helpers png, gif, click and
 * waitFor.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.fragment.Hub;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class CropBitmapActivityTest extends Hub {

    /** Opens the cropper once its picture is scaled to the 300 px frame and the ratios are taken. */
    private static CropBitmapActivity start(Uri uri, int type) throws Exception {
        // The picture goes in as the Intent data and the type under "ImageType"; setup() takes the
        // activity through create, start and resume before the scaling wait.
        Intent intent = new Intent().setData(uri).putExtra("ImageType", type);
        return scaled(Robolectric.buildActivity(CropBitmapActivity.class, intent).setup().get());
    }

    private static CropBitmapActivity scaled(final CropBitmapActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the image view's layout width; the cropper is ready for touches only once
                // that width is 300.
                return activity.findViewById(R.id.imageView).getLayoutParams().width == 300;
            }
        });
        // Advances the main looper by 500 ms so work posted after the resize has run before the
        // test touches the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static String size(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight, so a file is measured without being loaded.
        BitmapFactory.decodeStream(in, null, options);
        return options.outWidth + "x" + options.outHeight;
    }

    /** Commits the crop of a GIF, which the signature check refuses; gives the sizes of the frames cut by then. */
    private static String framesCutBeforeTheRefusal(CropBitmapActivity activity) throws Exception {
        try {
            click(activity, R.id.fab_crop_comit);
            // The condition never becomes true, so waitFor keeps running queued work until the
            // cropping task's SecurityException comes out of it. If waitFor returns instead,
            // fail() throws an AssertionError, which the catch below does not take.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return false;
                }
            });
            fail();
        } catch (SecurityException refused) {
        }
        ArrayList<String> frames = new ArrayList<>();
        // Only files whose names start with "IMAGE_HASH" are frames; each is measured in
        // directory-listing order.
        for (File file : AppDirs.factorDir.listFiles()) {
            if (file.getName().startsWith("IMAGE_HASH")) frames.add(size(new FileInputStream(file)));
        }
        return frames.toString();
    }

    @Test
    public void pictureIsCroppedToTheMovedAndResizedFrame() throws Exception {
        CropBitmapActivity activity = start(png("pic.png", 0xff3366cc), 202);
        // A drag on the activity from (0,0) to (100,50) moves the frame; the drag on pullImage
        // that follows resizes it.
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50));
        activity.findViewById(R.id.pullImage).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        activity.findViewById(R.id.pullImage).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 25));
        click(activity, R.id.fab_crop_comit);

        // 40x30 shown at 300x225: frame at (100,50), 200 wide (at most to the right edge), 125 high
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The type sent in (202) must come back unchanged beside the cropped picture.
        assertEquals(202, result.getIntExtra("ImageType", 0));
        // Worked size: the 200x125 frame maps back by 40/300 and 30/225, giving 26.7 and 16.7, and
        // the expected "26x16" shows both are cut down to whole pixels.
        assertEquals("26x16", size(activity.getContentResolver().openInputStream(result.getData())));
    }

    @Test
    public void gifFramesAreCroppedThenTheSignatureCheckRefusesTheGif() throws Exception {
        CropBitmapActivity activity = start(gif("pic.gif", 40, new int[]{0xffff0000, 0xff00ff00}, new int[]{100, 200}), 201);
        // One 13x13 cut is expected for each of the GIF's two frames, and both exist before the
        // refusal ends the commit.
        assertEquals("[13x13, 13x13]", framesCutBeforeTheRefusal(activity));
        // The refusal comes before the cropped GIF is written and before the activity finishes, so
        // neither has happened.
        assertFalse(new File(AppDirs.factorDir, "cropGif.gif").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGifStillLoadingTakesATouchAndIsCroppedOnceShown() throws Exception {
        Intent intent = new Intent().setData(gif("late.gif")).putExtra("ImageType", 201);
        // Only create() runs here, so the touch below reaches an activity whose picture is not yet
        // shown.
        ActivityController<CropBitmapActivity> controller = Robolectric.buildActivity(CropBitmapActivity.class, intent).create();
        controller.get().onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The remaining lifecycle steps then show the picture, and the usual scaling wait applies
        // before committing.
        CropBitmapActivity activity = scaled(controller.start().resume().visible().get());
        // late.gif gives a single cut.
        assertEquals("[13x13]", framesCutBeforeTheRefusal(activity));
    }

    @Test
    public void withoutAPictureItSaysSoAndCloses() {
        CropBitmapActivity activity = Robolectric.buildActivity(CropBitmapActivity.class).setup().get();
        // Without an Intent there is no data Uri, so the cropper reports the missing file in a
        // toast and closes at once.
        assertEquals("沒有找到文件", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
