/*
 * The cache is the same LruCache object as BitmapCache.bitmapCache; the executor is a cached pool
 * that starts threads on demand and reuses idle ones.
 */
package com.jalvelio.evdetra.android;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.evdetra.android.k.BitmapCache;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared by every ZNetImageView: downloaded bitmaps by URL, and the threads that fetch them.
 */
public class ImageLoader {
	public static LruCache<String, Bitmap> cache = BitmapCache.bitmapCache;
	public static Executor executor = Executors.newCachedThreadPool();
}
