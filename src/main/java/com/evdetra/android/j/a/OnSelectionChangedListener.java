/*
 * Callback told when an item's selected flag flips, with its id and view.
 */
package com.evdetra.android.j.a;

import android.view.View;

public interface OnSelectionChangedListener {
    void onSelectionChanged(boolean selected, String id, View data);
}
