/*
 * Process-wide LRU bitmap cache sized to one eighth of the maximum heap, with every size counted
 * in kilobytes.
 */
package com.evdetra.android.k;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 位图缓存
 */

public class BitmapCache {
    /**
     * Example: a 256 MB heap gives cacheSize 262144 KB and a cache capacity of 32768 KB.
     */
    public static int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
    public static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>((cacheSize / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // A 100×100 ARGB_8888 bitmap has 400 row bytes, so it costs 40000/1024 = 39 KB;
            // integer division rounds down.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };
}
