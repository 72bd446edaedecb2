// Stand-in for the maker's push client library class push.client.util.common.LogUtil (not published):
// logging to android.util.Log, through the push service's Logger stand-in.
package push.client.util.common;

import push.base.common.util.Logger;

public class LogUtil {

    public static String makeTag(Class<?> cls) {
        return Logger.getTag(cls);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }
}
