/*
 * Reserves extra vertical space on a line of text. The span is zero width, draws nothing, and only
 * reports font metrics that push the line's top upward.
 */
package com.youdao.reciteword.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.utils.AppUtils;

public class FixedHeightSpan extends ReplacementSpan {
    private int heightPx;

    public FixedHeightSpan(int heightDp) {
        setHeightPx(heightDp);
    }

    public void setHeightPx(int heightPx) {
        // Stores the argument after it passes through AppUtils.dp2px. The constructor passes its
        // heightDp here.
        this.heightPx = AppUtils.dp2px(WordApplication.getInstance(), heightPx);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       @IntRange(from = 0) int start,
                       @IntRange(from = 0) int end,
                       @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            // 在默认行高之上再增加heightPx的高度，宽度为0
            fm.ascent = fm.top = -heightPx - paint.getFontMetricsInt(fm);
            fm.bottom = fm.descent = 0;
        }
        return 0;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     @IntRange(from = 0) int start,
                     @IntRange(from = 0) int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // do nothing
    }
}
