/*
 * Drives CreateFaceItemActivity through the video-to-GIF flow against a fake video registered in
 * Robolectric's media shadows. video() fills in metadata, a track and one frame every 0.1 s, and
 * colours each frame by its timestamp, so a single pixel tells which frame a preview or GIF frame
 * came from. The tests pick the video through the result of a content-picker intent, drag the
 * range bar and check the preview and labels. They then confirm the GIF dialog, check the result
 * screen and decode the written GIF. Other tests check that repeated seeks hold the file open
 * once, that a GIF finished after recreate() brings no success toast, and that making a GIF with
 * no video only toasts.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.kit.decoder.GifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GifVideoFragmentTest extends Hub {
    /**
     * A new controller per test, since JUnit builds a fresh instance for each test method.
     */
    private final ActivityController<CreateFaceItemActivity> screen = Robolectric.buildActivity(CreateFaceItemActivity.class).setup();
    private final CreateFaceItemActivity activity = screen.get();

    /**
     * The red channel is the time in hundredths of a second, for example 0 gives 0, 500000 µs
     * gives 50 and 2000000 µs gives 200; green and blue stay fixed.
     */
    private static int colorAt(long timeUs) {
        return Color.rgb((int) (timeUs / 10000), 40, 200);
    }

    /** A 2 s, 160x120 video at 10 frames a second, each frame one colour telling its time. */
    private static Uri video() throws Exception {
        File file = new File(AppDirs.factorDir, "clip.mp4");
        // Creates an empty file only so a file Uri exists; what the shadows return comes from the
        // data registered below.
        new FileOutputStream(file).close();
        // Maps any file descriptor to the "clip" key, so opening the file through a descriptor
        // resolves to this data source.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        DataSource source = DataSource.toDataSource("clip");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 160, 120);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        ShadowMediaExtractor.addTrack(source, format, new byte[16]);
        // 21 frames, one every 100000 µs from 0 through 2000000 inclusive.
        for (long time = 0; time <= 2000000; time += 100000) {
            Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colorAt(time));
            ShadowMediaMetadataRetriever.addFrame(source, time, frame);
        }
        return Uri.fromFile(file);
    }

    @After
    public void forgetVideo() {
        // Clears the descriptor transform and registered data so they do not carry into later
        // tests.
        DataSource.reset();
    }

    private static void drag(View bar, float from, float to) {
        // Down, move and up at the same y, followed by an idle so the bar's listeners run.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
        idle();
    }

    /**
     * Polls until the preview's top-left pixel has the colour of the frame at timeUs.
     */
    private void waitForPreview(final long timeUs) throws Exception {
        final ImageView preview = (ImageView) activity.findViewById(R.id.imageView_frame);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return preview.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == colorAt(timeUs);
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRangeOfTheChosenVideoBecomesAGifOnTheResultScreen() throws Exception {
        click(activity, R.id.button_gif_video);
        click(activity, R.id.button_choose_video);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        // The masked low 16 bits hold the fragment's own request code; the support
        // FragmentActivity uses the upper bits when a fragment starts an activity for a result.
        assertEquals(107, pick.requestCode & 0xffff);
        answer(activity, pick, new Intent().setData(video()));
        assertEquals("文件时长：0:0:2", text(R.id.textView_name));
        waitForPreview(0);

        View bar = activity.findViewById(R.id.dupseekbar);
        int width = bar.getMeasuredWidth();
        assertTrue(width > 0);
        drag(bar, 0, width / 4f);
        // A quarter of the bar's width on a 2 s video moves the start to 0.5 s.
        waitForPreview(500000);
        // Dragging the end past the bar's right edge must stop at the 2 s end, shown by the last
        // frame.
        drag(bar, width, 2 * width);
        waitForPreview(2000000);
        // The labels show whole seconds, so a 0.5 s start still reads 0.
        assertEquals("起始位置：0:0:0", text(R.id.textView_start));
        assertEquals("结束位置：0:0:2", text(R.id.textView_end));

        click(activity, R.id.button_video_gif);
        leaveAndReturn(screen);
        // The "gif" dialog is looked up after leaving and returning, so it must survive that round
        // trip; it offers full 160x120 size.
        assertEquals("宽：160 高：120", ((TextView) dialog(activity, "gif").findViewById(R.id.textView_width_height)).getText().toString());
        click(dialog(activity, "gif").findViewById(R.id.imageView_right));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(activity) instanceof ResultFragment;
            }
        });
        File gif = new File(AppDirs.factorDir, "tempVGif.gif");
        assertEquals(2, shown(activity).getArguments().getInt("result_type"));
        assertEquals(Uri.fromFile(gif).toString(), shown(activity).getArguments().getString("result_data"));
        final ImageView shownGif = (ImageView) activity.findViewById(R.id.result_image);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownGif.getDrawable() instanceof GifDrawable;
            }
        });
        // Range 0.5 s to 2 s is 15 source frames at 10 fps, and every other one gives 8 frames, at
        // 0.5, 0.7 through 1.9 s.
        assertEquals(8, ((GifDrawable) shownGif.getDrawable()).getFrameCount());

        // 0.5 s to 2 s at full size; with "keep all frames" off every other frame, each for two frame times.
        GifDecoder decoder = new GifDecoder();
        decoder.read(new FileInputStream(gif), (int) gif.length());
        assertEquals(8, decoder.getFrameCount());
        // Eight iterations, at 500000 µs up to 1900000 µs; each frame's centre pixel must match
        // colorAt of that time, and its delay is 200 ms.
        for (long time = 500000; time < 2000000; time += 200000) {
            decoder.advance();
            assertEquals(200, decoder.getDelay());
            Bitmap frame = decoder.getFrame();
            assertEquals(160, frame.getWidth());
            assertEquals(120, frame.getHeight());
            assertEquals(colorAt(time), frame.getPixel(80, 60));
        }
    }

    private void pickVideo() throws Exception {
        click(activity, R.id.button_gif_video);
        click(activity, R.id.button_choose_video);
        answer(activity, shadowOf(activity).getNextStartedActivityForResult(), new Intent().setData(video()));
        waitForPreview(0);
    }

    /** How many descriptors this process holds open on the file. */
    private static int openOn(File file) throws Exception {
        int open = 0;
        // Reads each of the process's descriptor links under /proc/self/fd and counts those that
        // point at the file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()).equals(file.toPath()) ? 1 : 0;
            } catch (java.io.IOException closedMeanwhile) {
            }
        }
        return open;
    }

    @Test
    public void theVideoIsHeldOpenOnceHoweverOftenItIsRead() throws Exception {
        pickVideo();
        View bar = activity.findViewById(R.id.dupseekbar);
        drag(bar, 0, bar.getMeasuredWidth() / 4f);
        waitForPreview(500000);
        drag(bar, bar.getMeasuredWidth() / 4f, 0);
        waitForPreview(0);
        // After two seeks that each load a preview, the file must still have exactly one open
        // descriptor.
        assertEquals(1, openOn(new File(AppDirs.factorDir, "clip.mp4")));
    }

    @Test
    public void aGifFinishedAfterTheScreenWasRecreatedIsDroppedQuietly() throws Exception {
        pickVideo();
        click(activity, R.id.button_video_gif);
        // Clicks without idling, so the encoding starts before the screen is recreated.
        dialog(activity, "gif").findViewById(R.id.imageView_right).performClick();
        final File gif = new File(AppDirs.factorDir, "tempVGif.gif");
        // Waits up to 500 rounds of 10 ms until at least 100 bytes are written, so the encoder is
        // under way before recreate().
        for (int i = 0; i < 500 && gif.length() < 100; i++) {
            Thread.sleep(10);
        }
        screen.recreate();
        // Waits until the file ends in ';', the last byte a finished GIF ends with.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                byte[] bytes = Files.readAllBytes(gif.toPath());
                return bytes.length > 0 && bytes[bytes.length - 1] == ';';
            }
        });
        // The sleep and the idle give any completion callback time to post and run before checking
        // that the latest toast is not the success text.
        Thread.sleep(100);
        idle();
        assertFalse("生成Gif成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void makingAGifAsksForAVideoFirst() {
        click(activity, R.id.button_gif_video);
        click(activity, R.id.button_video_gif);
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        // With no video chosen, the click must not add the "gif" dialog fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("gif"));
    }
}
