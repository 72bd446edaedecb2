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

    /**
     * A count for display: below 10000 as is, else in units of 万 with one decimal (12345 -> "1.2万").
     */
    public static String convert(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }
}
