// Stand-in for the maker's push client library class base.common.android.util.PushLog (not published):
// logging to android.util.Log, through the push service's Logger stand-in.
package base.common.android.util;

import push.base.common.util.Logger;

public class PushLog {

	public static String getTag(Class<?> cls) {
		return Logger.getTag(cls);
	}

	public static void setLevel(int level) {
		Logger.setLogLevel(level);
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
