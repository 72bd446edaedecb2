/*
 * Shared log tag, set when the class loads to the simple name of WordApplication.
 */
package com.youdao.reciteword.common.constant;

import com.youdao.reciteword.WordApplication;

/**
 * Word Constants
 */
public class WordConstants {
    public static String TAG;

    static {
        TAG = WordApplication.class.getSimpleName();
    }
}
