// Stand-in for Baidu Mobile Statistics' StatService, which no registry serves: page visits are logged here and sent nowhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "page start: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end: " + context.getClass().getSimpleName());
    }
}
