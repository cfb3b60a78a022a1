/*
 * Forwards to LibLog.log at info level, optionally prefixing the line.
 */
package com.evdetra.android;

import android.content.Context;

/**
 * Writes through LibLog; the context form tags the line with the calling component.
 */
public class Logger {

    public static void log(String msg) {
        LibLog.log(msg);
    }

    public static void log(String msg, Context context) {
        // With a MainActivity context and "ready", the line is "MainActivity: ready".
        LibLog.log(context.getClass().getSimpleName() + ": " + msg);
    }
}
