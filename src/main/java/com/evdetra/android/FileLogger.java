/*
 * Making a FileLogger registers it as LibLog's file sink and replaces any earlier one. Each append
 * opens the file in append mode, writes the line and a newline as UTF-8, then closes it.
 */
package com.evdetra.android;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends LibLog's lines to a file from the moment it is made. A line that cannot be written is
 * dropped.
 */
public class FileLogger {
    private File file;

    public FileLogger(File file) {
        this.file = file;
        LibLog.fileLogger = this;
    }

    /**
     * Synchronized, so lines appended from several threads through this logger never mix.
     */
    public synchronized void append(String line) {
        try {
            OutputStream out = new FileOutputStream(file, true);
            out.write((line + "\n").getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.w(LibLog.TAG, "log file: " + e.getMessage());
        }
    }
}
