package com.youdao.reciteword.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps for book covers: a drawable drawn into a bitmap, and a blurred copy for backgrounds.
 */
public class BitmapUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Box blur of the given radius, one horizontal and one vertical pass; with canReuseInBitmap the
     * source bitmap itself is overwritten (it must be mutable), else a copy is blurred.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        boxPass(pix, w, h, radius, 1, w);
        boxPass(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each line of len pixels (step apart) over a window of 2 * radius + 1; lines are stride apart. */
    private static void boxPass(int[] pix, int len, int lines, int radius, int step, int stride) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                line[i] = pix[base + i * step];
            }
            int[] sum = new int[4];
            for (int i = 0; i < len; i++) {
                if (i == 0) {
                    for (int k = 0; k <= Math.min(len - 1, radius); k++) {
                        add(sum, line[k], 1);
                    }
                } else {
                    if (i + radius < len) {
                        add(sum, line[i + radius], 1);
                    }
                    if (i - radius - 1 >= 0) {
                        add(sum, line[i - radius - 1], -1);
                    }
                }
                int n = Math.min(len - 1, i + radius) - Math.max(0, i - radius) + 1;
                pix[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | (sum[3] / n);
            }
        }
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }
}
