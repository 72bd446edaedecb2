package com.youdao.reciteword.util;

import android.text.TextUtils;

public class FloatUtils {

    private static final float EPSILON = 0.0001f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
