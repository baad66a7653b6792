package com.valbevio.rcdk.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of downloaded images (head images), keyed by their URL and sized by
 * the bytes of the bitmaps, an eighth of the VM's memory.
 */
public class AlkLruCache {

    private static final LruCache<String, Object> sCache =
            new LruCache<String, Object>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Object value) {
                    return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
                }
            };

    /**
     * The cached image for url, or null (also for a null url).
     */
    public static Object get(String url) {
        return url == null ? null : sCache.get(url);
    }

    public static void put(String url, Object value) {
        sCache.put(url, value);
    }

    public static void clear() {
        sCache.evictAll();
    }
}
