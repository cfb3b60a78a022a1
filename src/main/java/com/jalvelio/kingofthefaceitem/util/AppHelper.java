package com.jalvelio.kingofthefaceitem.util;

import com.evdetra.android.storage.cache.DataCenter;

public class AppHelper {
    /**
     * Shared store; FontList reads the chosen fonts from it under keyAssetFonts.
     */
    public static DataCenter helper = new DataCenter();
}
