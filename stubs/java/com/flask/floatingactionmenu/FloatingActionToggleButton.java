// Stand-in for QuadFlask's FloatingActionMenu toggle button (no registry serves the library): an on/off
// FloatingActionButton that toggles on click; on shows as selected with its icon turned.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FloatingActionToggleButton extends FloatingActionButton {
    private static final float ON_ROTATION = 135f;

    private boolean isOn = false;
    private OnToggleListener onToggleListener;

    public FloatingActionToggleButton(Context context) {
        super(context);
        setOnClickListener(null);
    }

    public FloatingActionToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(null);
    }

    public FloatingActionToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
                toggle();
            }
        });
    }

    public void toggle() {
        if (!isOn) {
            toggleOn();
        } else {
            toggleOff();
        }
    }

    public void toggleOn() {
        if (!isOn) {
            if (onToggleListener != null) {
                onToggleListener.onToggle(isOn);
            }
            isOn = true;
            showState();
        }
    }

    public void toggleOff() {
        if (isOn) {
            if (onToggleListener != null) {
                onToggleListener.onToggle(isOn);
            }
            isOn = false;
            showState();
        }
    }

    private void showState() {
        setSelected(isOn);
        animate().rotation(isOn ? ON_ROTATION : 0f);
    }

    public boolean isToggleOn() {
        return isOn;
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }
}
