// Stand-in for the maker's image library ydimage (com.youdao.ydimage, obfuscated class name kept as
// the caller writes it); no registry serves it. Its one use: the memory cache handed to Volley's ImageLoader.
package com.youdao.ydimage;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Process-wide bitmap memory cache for Volley's ImageLoader, sized to 1/8 of the VM's maximum
 * memory and measured in bytes.
 */
public class c_2 implements ImageLoader.ImageCache {
    private static c_2 instance;

    private final LruCache<String, Bitmap> cache;

    private c_2() {
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
