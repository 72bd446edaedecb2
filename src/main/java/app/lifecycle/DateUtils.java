package app.lifecycle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock helpers of the stats code, all in the device's time zone.
 */
public class DateUtils {

    /**
     * Current time in milliseconds (page start and end times).
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Today as "yyyy-MM-dd", e.g. "2019-03-08". The failed-log store compares these as strings,
     * which sorts them by day.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Current date and time as "yyyy-MM-dd HH:mm:ss", the "date" field of each event.
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
