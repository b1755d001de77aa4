package com.eldevan.lele.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.eldevan.common.imageloader.ImageLoader;

public class BitmapManager {
    private static BitmapManager s_instance = null;
    private LruCache<String, Bitmap> mMemoryCache = null;

    private int mMaxMemory = 0;

    private BitmapManager(Context context) {
        // The sizeOf override below counts each entry in kilobytes, so this limit is in kilobytes. For
        // example, a 256 MB heap limit gives 262144, and 262144 / 8 is 32768 KB.
        mMaxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = mMaxMemory / 8;
        
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return (bitmap.getRowBytes() * bitmap.getHeight() + 1023) / 1024;
            }
        };
    }

    /**
     * This is synchronized so that concurrent first calls create a single instance. The context is
     * only used for this first call and is not kept.
     */
    public static synchronized BitmapManager getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new BitmapManager(context);
        }
        return s_instance;
    }

    public void clear() {
        Log.d("meminfo", "BitmapManager->maxSize=" + mMemoryCache.maxSize());
        Log.d("meminfo", "BitmapManager->missCount=" + mMemoryCache.missCount());
        // Trims to a tenth of mMaxMemory, in the same kilobyte units as maxSize, then also empties
        // ImageLoader's shared cache.
        mMemoryCache.trimToSize(mMaxMemory / 10);
        ImageLoader.imageCache.clear();
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Puts only when the key is absent, so an existing bitmap for that key is kept and not
        // replaced.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
