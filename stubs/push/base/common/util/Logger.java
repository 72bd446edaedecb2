// Stand-in for the maker's push library class push.base.common.util.Logger (not published):
// logging of the push service to android.util.Log above a level (android.util.Log priorities).
package push.base.common.util;

import android.util.Log;

public class Logger {

    private static volatile int level = Log.DEBUG;

    public static String getTag(Class<?> cls) {
        return "Push." + cls.getSimpleName();
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (level <= Log.ERROR) Log.e(tag, msg, e);
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (level <= Log.DEBUG) Log.d(tag, msg, e);
    }
}
