/*
 * Contract for one element tied to a TextView through bind and getView, with reset and update.
 */
package app.shake;

import android.widget.TextView;

public interface ShakeItem {
    void reset();

    void update(long millis);

    TextView getView();

    void bind(TextView view);
}
