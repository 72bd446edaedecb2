package com.youdao.reciteword.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format2(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Today as yyyyMMdd, the form daily records keep their date in.
     */
    public static String todayString() {
        return format2(System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * Whole days elapsed from start to end (both in ms), e.g. 36 hours gives 1.
     */
    public static long daysBetween(long start, long end) {
        return (end - start) / (24L * 60 * 60 * 1000);
    }

    /**
     * Whole days from the given time (milliseconds) to now.
     */
    public static long daysSince(long time) {
        return daysBetween(time, System.currentTimeMillis());
    }
}
