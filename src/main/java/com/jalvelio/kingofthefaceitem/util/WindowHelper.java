/*
 * Hides the title bar and the status bar for one activity's window.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowHelper {

    //全屏无标题，在setContentView之前调用
    public static void setupWindow(Activity activity) {
        // requestWindowFeature throws once content has been set, which is why this call must come
        // first.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
