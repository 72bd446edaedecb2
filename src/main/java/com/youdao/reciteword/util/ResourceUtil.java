package com.youdao.reciteword.util;

import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.youdao.reciteword.WordApplication;

public class ResourceUtil {

    /**
     * Resolves a colour resource against the application context, so callers need no Context of
     * their own.
     */
    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(WordApplication.getInstance(), colorRes);
    }
}
