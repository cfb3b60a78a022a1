/*
 * Base render listener that carries its ad's position in the loaded list, fixed when it is built.
 */
package com.jalvelio.kingofthefaceitem.ad.bytedance;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public abstract class ADItemRenderListener  implements TTNativeExpressAd.ExpressAdInteractionListener {
    private int index;

    public ADItemRenderListener(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
