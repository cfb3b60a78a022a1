/*
 * Converts dp to pixels with the context's display metrics; the cast truncates, so 3 dp at density
 * 1.5 gives 4.
 */
package com.evdetra.android;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
