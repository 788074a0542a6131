package com.valrara.popxo.helper;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader, keyed by URL. The capacity and the entry sizes are both
 * in KB, so they compare directly.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static final String TAG = "BitmapLruCache";

    public BitmapLruCache() {
        this(getCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    public final int sizeOf(String key, Bitmap value) {
        return sizeOf(value);
    }

    /**
     * Integer division: a bitmap under 1 KB counts as 0. Example: 100x100 ARGB_8888 is 40,000
     * bytes, so 39 KB.
     */
    private static int sizeOf(Bitmap data) {
        // Convert size to KB
        return data.getAllocationByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    public static int getCacheSize() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        Log.d(TAG, "Max memory for this application on " + Build.MODEL + " is " + maxMemory / 1024 + "MB");
        return cacheSize;
    }
}
