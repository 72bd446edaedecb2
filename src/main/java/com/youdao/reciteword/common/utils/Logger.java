/*
 * Logging entry points: info and debug attach the shared WordConstants.TAG and forward to
 * infoWithTag and debugWithTag, while error takes its own tag and a Throwable.
 */
package com.youdao.reciteword.common.utils;

import com.youdao.reciteword.common.constant.WordConstants;

/**
 * Logging hooks; the tagged methods do nothing.
 */
public class Logger {

    public static void info(String content) {
        infoWithTag(WordConstants.TAG, content);
    }

    public static void debug(String content) {
        debugWithTag(WordConstants.TAG, content);
    }

    public static void debugWithTag(String tag, String content) {
    }

    public static void infoWithTag(String tag, String content) {
    }

    public static void error(String tag, Throwable throwable) {
    }
}
