/*
 * Holds one application-wide AndroidDataCenter, created when the class loads.
 */
package com.jalvelio.kingofthefaceitem.util;

import com.evdetra.android.data.center.AndroidDataCenter;

public class AppHelper {
    public static AndroidDataCenter helper = new AndroidDataCenter();
}
