package com.youdao.reciteword.util;

import com.youdao.reciteword.common.utils.StorageUtils;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * What every HTTP client of the app shares: one response cache in the app's cache folder, the one
 * that the settings screen measures and clears.
 */
public class AppInitHelper {

    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    private static Cache cache;

    public static synchronized void configureClient(OkHttpClient.Builder builder) {
        if (cache == null) {
            cache = new Cache(StorageUtils.getCacheDir(), HTTP_CACHE_SIZE);
        }
        builder.cache(cache);
    }
}
