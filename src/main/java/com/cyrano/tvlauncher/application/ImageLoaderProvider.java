/*
 * Builds a Volley image loader once, when init is called at application start, and hands that same
 * loader to every caller. Its cache keeps decoded bitmaps in memory up to a byte limit. init must
 * run before getImageLoader, which returns null until then.
 */
package com.cyrano.tvlauncher.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** The app's one Volley ImageLoader, with a memory cache of decoded bitmaps. */
public class ImageLoaderProvider {
    private static ImageLoader imageLoader;

    static void init(Context context) {
        // The limit is 8 * 1024 * 1024 = 8,388,608 bytes and sizeOf counts bytes, so one 1920x1080
        // ARGB_8888 bitmap (8,294,400 bytes) nearly fills it. The least recently used entries are
        // evicted first.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(Volley.newRequestQueue(context, new HurlStack()), new ImageLoader.ImageCache() {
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

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
