/*
 * Copies bytes from files, streams or byte arrays into files through a StreamPump, and reads a
 * whole file into memory. copyFile and readAllBytes build a one-off pump for each call. Each
 * writeStream and writeBytes variant wraps its input as a stream and creates a new FileCopyTask.
 * That task then runs execute, executeFrom and executeInternal in that order. executeInternal sets
 * up the task's own pump before copying: listener, input, output and total length, then copyFrom.
 */
package app.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopyTask {

    /**
     * The field initializer and the constructor both create a pump with no streams;
     * executeInternal attaches real streams to it before each copy.
     */
    private StreamPump pump = 
            new StreamPump(null, null, null, 0);

    private ProgressListener listener;

    public FileCopyTask() {
        pump = new StreamPump(null, null,
                null, 0);
    }

    /**
     * Returns the pump's copy result, closing the streams afterwards; any exception is printed and
     * gives false.
     */
    public static boolean copyFile(File source, File destination) {
        StreamPump pump = null;
        try {
            InputStream is = new FileInputStream(source);
            OutputStream os = new FileOutputStream(destination);
            pump = new StreamPump(is, os);
            boolean result = pump.copy();
            pump.closeStreams();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // pump stays null if opening either file throws, so there is nothing to close through
            // it then.
            if(pump != null)
                pump.closeStreams();
        }
        return false;
    }

    /**
     * Returns null when the file cannot be opened; otherwise returns whatever the pump wrote into
     * the in-memory buffer, without checking copy's result.
     */
    public static byte[] readAllBytes(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            StreamPump pump = 
                    new StreamPump(fis,
                            bos);
            pump.copy();
            byte[] result = bos.toByteArray();
            pump.closeStreams();
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean writeStream(InputStream is, File destination) {
        // A totalLength of -1, no listener and append false mean an unknown length, no progress
        // reports and an overwritten destination.
        return writeStreamOptions(is, destination, -1, null, false);
    }

    public static boolean writeStreamOptions(InputStream is,
            File destination, long totalLength,
            ProgressListener listener, boolean append) {
        // A fresh task per call means concurrent static writes never share one pump.
        FileCopyTask task = new FileCopyTask();
        return task.execute(is,
                destination, totalLength, listener, append);
    }

    public static boolean writeBytes(byte[] bytes, 
            File destination) {
        return writeBytesOptions(bytes, destination, -1, null, false);
    }

    public static boolean writeBytesOptions(byte[] bytes, 
            File destination, long totalLength,
            ProgressListener listener, boolean append) {
        return writeStreamOptions(
                new ByteArrayInputStream(bytes), 
                destination, totalLength, listener, append);
    }

    public boolean execute(InputStream is, File destination,
            long totalLength, ProgressListener listener, boolean append) {
        // Starts the copy at offset 0 and, through executeFrom, closes the streams when done.
        return executeFrom(is, destination, totalLength, listener, append, 0);
    }

    public boolean executeFrom(InputStream is, File destination,
            long totalLength, ProgressListener listener, 
            boolean append, long from) {
        return executeInternal(is, destination, totalLength, listener, append, from, true);
    }
    
    /** Copies is into destination starting at from; closes the streams afterwards when finalize is set. */
    public boolean executeInternal(InputStream is, File destination,
            long totalLength, ProgressListener listener, boolean append,
            long from, boolean finalize) {
        // A null input or destination returns false before any file is created.
        if (is == null || destination == null) return false;
        FileOutputStream fos;
        try {
            if (!destination.exists()) {
                // A destination that is missing and cannot be created ends the call with false.
                if (!destination.createNewFile())
                    return false;
            }

            // With append true, new bytes go after the existing content; with false, the file is
            // truncated first.
            fos= new FileOutputStream(destination, append);
            // The pump must have its listener, streams and length set before copyFrom runs, since
            // all of them are swapped in on this shared pump.
            pump.addListener(listener, true);
            pump.setInput(is);
            pump.setOutput(fos);
            pump.setTotalLength(totalLength);
            boolean result = pump.copyFrom(from);
            // With finalize false the streams stay attached to the pump, so further writes can
            // continue on the same file.
            if(finalize) {
                pump.closeStreams();
            }
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On an I/O failure the streams are closed whatever finalize says.
        pump.closeStreams();
        return false;
    }

    @Override
    public String toString() {
        return "ZFileTask [zpc=" + pump + ", zpl=" + listener + "]";
    }

}
