/*
 * Checks VideoUtils against a fake clip served by Robolectric's ShadowMediaMetadataRetriever.
 * readVideoInfo must derive the frame rate from frame count and duration and pass the date
 * through. extractFrames must call back only for frames inside a fractional range of the clip.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import b.d.a.holder.IntHolder;
import b.d.a.holder.LongHolder;
import b.d.a.holder.StringHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUtilsTest {

    /** A 1 s video whose track does not tell its rate: 10 frames over 1000 ms make 10 a second. */
    private FileDescriptor video() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        new FileOutputStream(file).close();
        // Every file descriptor maps to the key clip, so the descriptor of the empty file opened
        // below reads the metadata and frames registered here.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        DataSource source = DataSource.toDataSource("clip");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "10");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DATE, "20200101T000000");
        // Times are in microseconds: one blank frame every 100000 from 0 to 1000000, eleven in
        // all.
        for (long time = 0; time <= 1000000; time += 100000) {
            ShadowMediaMetadataRetriever.addFrame(source, time, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        }
        return new FileInputStream(file).getFD();
    }

    @After
    public void tearDown() {
        // The descriptor transform is set through a static method; resetting stops it mapping
        // descriptors in later tests.
        DataSource.reset();
    }

    @Test
    public void rateFromFramesOverLengthDateAndTheRangesTimes() throws Exception {
        FileDescriptor fd = video();
        IntHolder width = new IntHolder(), height = new IntHolder(), rate = new IntHolder();
        LongHolder duration = new LongHolder();
        StringHolder date = new StringHolder();
        VideoUtils.readVideoInfo(fd, width, height, duration, rate, date);
        assertEquals(10, rate.value);
        assertEquals("20200101T000000", date.value);

        final List<Long> times = new ArrayList<>();
        // 0.2 and 0.6 of the 1000 ms length give begin 200000 and end 600000 microseconds, and
        // every callback reports that same range with its own frame time.
        VideoUtils.extractFrames(fd, 0.2f, 0.6f, new VideoUtils.FrameCallback() {
            @Override
            public void onFrame(Bitmap frame, long current, long begin, long end) {
                assertEquals(200000L, begin);
                assertEquals(600000L, end);
                times.add(current);
            }
        }, new VideoFrameSource(RuntimeEnvironment.getApplication()));
        // Both ends are included: the frames at 200000 and 600000 arrive along with the three
        // between them.
        assertEquals(Arrays.asList(200000L, 300000L, 400000L, 500000L, 600000L), times);
    }
}
