/*
 * readVideoInfo opens and releases its own retriever, while getFrameAt and extractFrames reuse the
 * one held by a VideoFrameSource. All numeric metadata goes through parseLong, so missing or
 * malformed values read as 0.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import b.d.a.holder.BoolHolder;
import b.d.a.holder.IntHolder;
import b.d.a.holder.LongHolder;
import b.d.a.holder.StringHolder;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Reads a video's facts and frames. Positions are fractions of its length (0 to 1); times are in
 * microseconds.
 */
public class VideoUtils {

    /**
     * Called on extractFrames' thread, once for each frame found.
     */
    public interface FrameCallback {
        /**
         * One frame of the range, taken at current; begin and end are the range's times.
         */
        void onFrame(Bitmap frame, long current, long begin, long end);
    }

    /**
     * Fills width and height in pixels, duration in microseconds, the frame rate (0 when the
     * video does not tell) and the recording date.
     */
    public static void readVideoInfo(FileDescriptor fd, IntHolder width, IntHolder height,
                                     LongHolder duration, IntHolder frameRate, StringHolder date) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If this throws, no holder is filled, and the exception reaches the caller after the
            // retriever is released.
            retriever.setDataSource(fd);
            width.value = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height.value = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Metadata duration is in milliseconds: "2500" becomes 2,500,000 µs.
            duration.value = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            date.value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            frameRate.value = readFrameRate(fd, retriever);
        } finally {
            release(retriever);
        }
    }

    /**
     * The frame nearest to the given position; success tells whether one was found.
     */
    public static Bitmap getFrameAt(FileDescriptor fd, float fraction, BoolHolder success, VideoFrameSource source) {
        // The fd is used only if the source is not yet open; otherwise the source's first video is
        // read.
        MediaMetadataRetriever retriever = source.open(fd);
        // The time is the duration times the fraction: 10,000,000 µs at 0.25 asks for 2,500,000
        // µs. OPTION_CLOSEST_SYNC returns the nearest sync frame, which may lie off that time.
        Bitmap frame = retriever.getFrameAtTime((long) (source.getDurationUs() * fraction),
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        success.value = frame != null;
        return frame;
    }

    /**
     * Hands every frame between the two positions to the callback, in order, one per frame period
     * of the video's own rate, and returns when the range is done.
     */
    public static void extractFrames(FileDescriptor fd, float startFraction, float endFraction,
                                     FrameCallback callback, VideoFrameSource source) {
        MediaMetadataRetriever retriever = source.open(fd);
        long begin = (long) (source.getDurationUs() * startFraction);
        long end = (long) (source.getDurationUs() * endFraction);
        // With no known rate nothing is extracted and the callback is never called; this also
        // keeps the step below from dividing by zero.
        if (source.getFrameRate() <= 0) {
            return;
        }
        // Whole µs per frame: 30 fps gives 33,333. From begin 0 to end 100,000 the loop visits 0,
        // 33,333, 66,666 and 99,999, since the end is inclusive.
        long step = 1000000L / source.getFrameRate();
        for (long time = begin; time <= end; time += step) {
            Bitmap frame = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame != null) {
                callback.onFrame(frame, time, begin, end);
            }
        }
    }

    /**
     * From the video track's format, else from the number of frames over the length.
     */
    static int readFrameRate(FileDescriptor fd, MediaMetadataRetriever retriever) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(fd);
            // The first video track that states a frame rate wins; audio tracks are skipped by the
            // MIME check.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        long frames = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
        long millis = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Fallback: 300 frames over 10,000 ms rounds to 30 fps; a zero length gives 0 rather than
        // dividing by zero.
        return millis > 0 ? (int) Math.round(frames * 1000.0 / millis) : 0;
    }

    static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Trims first, so " 42 " gives 42; "12.5" or any other non-integer gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            // Failures are printed, not thrown, so the finally in readVideoInfo never replaces an
            // earlier exception.
            retriever.release();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
