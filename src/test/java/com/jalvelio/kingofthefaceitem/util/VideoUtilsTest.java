package com.jalvelio.kingofthefaceitem.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import app.media.kit.decoder.GifDecoder;
import app.media.kit.encoder.GifEncoder;
import b.d.a.holder.BoolHolder;
import b.d.a.holder.IntHolder;
import b.d.a.holder.LongHolder;
import b.d.a.holder.StringHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUtilsTest {

    private static int colorAt(long timeUs) {
        return Color.rgb((int) (timeUs / 10000), 40, 200);
    }

    private FileDescriptor video() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        new FileOutputStream(file).close();
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        DataSource source = DataSource.toDataSource("clip");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "6");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DATE, "20200101T000000");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 8, 6);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        ShadowMediaExtractor.addTrack(source, format, new byte[16]);
        for (long time = 0; time <= 1000000; time += 100000) {
            Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colorAt(time));
            ShadowMediaMetadataRetriever.addFrame(source, time, frame);
        }
        return new FileInputStream(file).getFD();
    }

    @After
    public void tearDown() {
        DataSource.reset();
    }

    @Test
    public void readsTheVideoAndItsFrames() throws Exception {
        FileDescriptor fd = video();
        IntHolder width = new IntHolder(), height = new IntHolder(), rate = new IntHolder();
        LongHolder duration = new LongHolder();
        StringHolder date = new StringHolder();
        VideoUtils.readVideoInfo(fd, width, height, duration, rate, date);
        assertEquals(8, width.value);
        assertEquals(6, height.value);
        assertEquals(1000000L, duration.value);
        assertEquals(10, rate.value);
        assertEquals("20200101T000000", date.value);

        BoolHolder found = new BoolHolder();
        Bitmap frame = VideoUtils.getFrameAt(fd, 0.5f, found, new VideoFrameSource(RuntimeEnvironment.getApplication()));
        assertTrue(found.value);
        assertEquals(colorAt(500000), frame.getPixel(0, 0));
    }

    @Test
    public void aRangeOfFramesBecomesAGif() throws Exception {
        FileDescriptor fd = video();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        encoder.start(out);
        VideoUtils.extractFrames(fd, 0.2f, 0.6f, new VideoUtils.FrameCallback() {
            @Override
            public void onFrame(Bitmap frame, long current, long begin, long end) {
                assertEquals(200000L, begin);
                assertEquals(600000L, end);
                encoder.setDelay(1000 / 10);
                encoder.addFrame(frame);
            }
        }, new VideoFrameSource(RuntimeEnvironment.getApplication()));
        encoder.finish();

        GifDecoder decoder = new GifDecoder();
        decoder.read(new ByteArrayInputStream(out.toByteArray()), out.size());
        assertEquals(5, decoder.getFrameCount());
        for (long time = 200000; time <= 600000; time += 100000) {
            decoder.advance();
            assertEquals(100, decoder.getDelay());
            assertEquals(colorAt(time), decoder.getFrame().getPixel(4, 3));
        }
    }
}
