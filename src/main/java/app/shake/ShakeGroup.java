/*
 * Contract for an indexed set of ShakeItems: size and getItem reach them by position, and bindView
 * attaches a TextView with its layout params.
 */
package app.shake;

import android.widget.FrameLayout;
import android.widget.TextView;

public interface ShakeGroup {
    int size();

    void bindView(int position, TextView view, FrameLayout.LayoutParams params);

    ShakeItem getItem(int pos);

    void clear();

    void reset();

    void animate(long millis);

    void populate(String input);
}
