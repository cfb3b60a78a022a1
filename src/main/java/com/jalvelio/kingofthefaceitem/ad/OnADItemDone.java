/*
 * Callback that receives the batch of rendered ad views from one load.
 */
package com.jalvelio.kingofthefaceitem.ad;

import android.view.View;

import java.util.List;

public interface OnADItemDone {
    void onViewReady(List<View> views);
}
