/*
 * Each level writes to Logcat, or to System.out for print, and then hands the same text to the
 * registered FileLogger, if any.
 */
package com.evdetra.android;

import android.util.Log;

/**
 * Logs under one tag. Once a FileLogger has been made, every line is also appended to its file.
 */
public class LibLog {
    public static String TAG = "LibLog";
    static FileLogger fileLogger;

    public static void log(String msg) {
        Log.i(TAG, msg);
        write(msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
        write(msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
        write(msg);
    }

    public static void print(String msg) {
        System.out.println(msg);
        write(msg);
    }

    private static void write(String msg) {
        // Read once into a local so the check and the call see the same logger.
        FileLogger logger = fileLogger;
        if (logger != null) logger.append(msg);
    }
}
