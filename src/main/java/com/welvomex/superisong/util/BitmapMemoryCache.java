/*
 * Keeps bitmaps for the Volley ImageLoader in one shared LRU cache, sized in kilobytes, that
 * evicts the least recently used entries; FileUtils.clearAll empties it with evictAll.
 */
package com.welvomex.superisong.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The pictures ImageLoader has fetched, kept in memory up to an eighth of the heap.
 */
public class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private static BitmapMemoryCache instance;

    private BitmapMemoryCache(int maxKilobytes) {
        super(maxKilobytes);
    }

    public static synchronized BitmapMemoryCache getInstance() {
        if (instance == null) {
            // maxMemory is in bytes, so dividing by 1024 gives kilobytes and by 8 an eighth of
            // that; a 65536 KB heap gives 8192 KB.
            instance = new BitmapMemoryCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // The size is counted in kilobytes to match the limit, with a minimum of 1 so that tiny
        // bitmaps still count. A 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as 39 KB.
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
