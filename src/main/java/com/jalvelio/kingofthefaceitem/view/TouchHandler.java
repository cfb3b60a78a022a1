/*
 * Converts touches on a surface into positions relative to another view. The constructor installs
 * itself as the surface's touch listener. Each event's screen coordinates are offset by the
 * target's screen position, divided by its size, and passed to the TouchListener.
 */
package com.jalvelio.kingofthefaceitem.view;

import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

/**
 * Takes the touches on a surface laid over a target view and reports them as fractions of the
 * target's size, measured from its top left corner.
 */
public class TouchHandler implements View.OnTouchListener {

    private View target;
    private boolean consume;
    private TouchListener listener;
    private int[] location = new int[2];

    public TouchHandler(TextureView surface, View target, boolean consume) {
        this.target = target;
        this.consume = consume;
        surface.setOnTouchListener(this);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A view not yet laid out has zero size, and skipping it avoids a division that would give
        // infinity or NaN.
        if (listener == null || target.getWidth() == 0 || target.getHeight() == 0) {
            return consume;
        }
        target.getLocationOnScreen(location);
        // Example: a target at screen (100, 200) sized 400 by 300 and a touch at raw (300, 350)
        // give 0.5, 0.5. Touches off the target give values below 0 or above 1.
        float px = (event.getRawX() - location[0]) / target.getWidth();
        float py = (event.getRawY() - location[1]) / target.getHeight();
        listener.onTouch(event, px, py);
        return consume;
    }

    public interface TouchListener {
        void onTouch(MotionEvent event, float px, float py);
    }
}
