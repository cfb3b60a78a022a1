// Stand-in for QuadFlask's FloatingActionMenu button (com.flask.floatingactionmenu), which no registry serves:
// the support library's FloatingActionButton with a normal and a pressed colour.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundColor(int normalColor, int pressedColor) {
        setBackgroundTintList(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor}));
    }
}
