/*
 * Callback that receives the one rendered ad view from a single load.
 */
package com.jalvelio.kingofthefaceitem.ad;

import android.view.View;

public interface OnSingleADItemDone {
    void onViewReady(View view);
}
