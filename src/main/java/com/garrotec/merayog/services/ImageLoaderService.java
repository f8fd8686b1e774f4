/*
 * One ImageLoader, built over RequestQueueService's queue on the first getInstance call and reused
 * after that. Its in-memory cache is keyed by image URL.
 */
package com.garrotec.merayog.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Loads profile photos through the app's request queue, keeping recent ones in memory.
 */
public class ImageLoaderService {
    private static ImageLoaderService mInstance = null;
    private final ImageLoader imageLoader;

    private ImageLoaderService(Context context) {
        imageLoader = new ImageLoader(RequestQueueService.getInstance(context).getRequestQueue(),
                new ImageLoader.ImageCache() {
                    // Default LruCache sizing counts entries, so at most 20 bitmaps are held
                    // whatever their size, and the least recently used one is dropped first.
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so that two threads can't both build the loader; the context is used only on
     * the first call.
     */
    public static synchronized ImageLoaderService getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ImageLoaderService(context);
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
