/*
 * Callback that receives the single rendered banner view once it is ready.
 */
package com.jalvelio.kingofthefaceitem.ad;

import android.view.View;

public interface OnBannerDone {
    void onViewReady(View view);
}
