/*
 * VideoUtils' frame calls share one instance; the duration and frame rate are filled when the
 * retriever opens.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;

/**
 * The frame reader of one video. It opens the video on first use and keeps it open, so the frames
 * asked for later come from the same reader; a new video needs a new source.
 */
public class VideoFrameSource {

    private MediaMetadataRetriever retriever;
    private long durationUs;
    private int frameRate;

    public VideoFrameSource(Context context) {
    }

    /**
     * Synchronized so two first calls cannot both create a retriever; once it is open, the fd
     * passed in is ignored.
     */
    synchronized MediaMetadataRetriever open(FileDescriptor fd) {
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fd);
            // Duration metadata is in milliseconds: "4000" gives 4,000,000 µs, and a missing value
            // gives 0.
            durationUs = VideoUtils.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            frameRate = VideoUtils.readFrameRate(fd, retriever);
        }
        return retriever;
    }

    /**
     * 0 until open has run.
     */
    long getDurationUs() {
        return durationUs;
    }

    int getFrameRate() {
        return frameRate;
    }
}
