/*
 * Callback given an item's id and view each time it is selected.
 */
package com.evdetra.android.j.a;

import android.view.View;

public interface OnItemSelectedListener {
    void onItemSelected(String id, View data);
}
