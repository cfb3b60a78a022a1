/*
 * Returns a copy of the text with one foreground color span over its whole length.
 */
package com.jalvelio.kingofthefaceitem.util.textstyle;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColoredText {
    public static CharSequence applyColor(CharSequence text,int color){
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The exclusive-exclusive flag means text later inserted at either end of the builder is
        // not colored.
        ssb.setSpan(new ForegroundColorSpan(color),0,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
