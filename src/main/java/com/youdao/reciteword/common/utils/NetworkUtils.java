/*
 * Checks connectivity using the WordApplication instance as the Context, so callers pass none;
 * this works only once onCreate has run.
 */
package com.youdao.reciteword.common.utils;

import app.analytics.logstats.util.NetworkUtil;

import com.youdao.reciteword.WordApplication;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(WordApplication.getInstance());
    }
}
