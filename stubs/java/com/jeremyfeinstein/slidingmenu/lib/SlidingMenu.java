// Stand-in for jfeinstein10's SlidingMenu, which no registry serves, on the support library's DrawerLayout:
// the menu layout lies beside the activity's content and slides in over it on toggle or an edge swipe.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends DrawerLayout {
    private static final int RIGHT = 1;
    private static final int TOUCHMODE_NONE = 2;
    private static final int SLIDING_WINDOW = 0;

    private final FrameLayout behind;
    private int gravity = Gravity.START;
    private boolean showing;
    private boolean fadeEnabled;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                showing = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                showing = false;
            }
        });
    }

    public void setMode(int mode) {
        gravity = mode == RIGHT ? Gravity.END : Gravity.START;
        ((LayoutParams) behind.getLayoutParams()).gravity = gravity;
        behind.requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        setDrawerLockMode(touchMode == TOUCHMODE_NONE ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }

    public void setBehindWidthRes(int resId) {
        behind.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        behind.requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        setScrimColor(fadeEnabled ? Color.argb(Math.round(fadeDegree * 255), 0, 0, 0) : Color.TRANSPARENT);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        setFadeEnabled(fadeEnabled);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = host.getChildAt(0);
        host.removeView(content);
        addView(content, 0);
        host.addView(this);
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public View getMenu() {
        return behind.getChildAt(0);
    }

    public void toggle() {
        showing = !showing;
        if (showing) {
            openDrawer(gravity);
        } else {
            closeDrawer(gravity);
        }
    }
}
