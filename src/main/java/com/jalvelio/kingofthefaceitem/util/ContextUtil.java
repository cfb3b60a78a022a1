/*
 * Reports whether a Context is usable: an Activity counts as alive until destroyed, any other
 * non-null Context always does, and null never.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

    //判断Context是否已销毁
    public static boolean isContextAlive(Context context){
        // A null context is not an Activity, so it falls to the else branch and yields false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed();
        }else {
            if (context == null) return false;
            else return true;
        }
    }
}
