/*
 * Holds one process-wide LRU memory cache of bitmaps, created on the first getInstance call. Its
 * capacity is measured in kilobytes: an eighth of the VM's maximum heap. sizeOf charges each
 * bitmap by its own size in kilobytes, so the two units match.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * The app's in-memory bitmap cache (an eighth of the VM's memory), keyed by the caller's key
 * (e.g. image URL plus purpose).
 */
public class Cache {

    private static Cache instance;

    private final LruCache<String, Bitmap> memoryCache;

    private Cache() {
        // Example: a 256 MB heap gives 268,435,456 / 1024 / 8 = 32,768 KB. A 1080×1920 ARGB_8888
        // bitmap costs 8,100 KB, so about four fit before the least recently used one is evicted.
        int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public LruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }
}
