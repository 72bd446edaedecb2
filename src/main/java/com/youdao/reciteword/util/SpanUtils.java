package com.youdao.reciteword.util;

import android.text.SpannableStringBuilder;

public class SpanUtils {

    /**
     * Appends count spaces, the gap the word cards put between parts of a line.
     */
    public static void appendSpace(SpannableStringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
    }
}
