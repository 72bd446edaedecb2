/*
 * Static entry point for event logging. init passes the config to LogTracker, clears pendingEvents
 * and schedules IdleHandlerInstaller on the calling thread's queue, so it must run on a thread
 * that has a Looper. logEvent and logPage both lead into doEvent, which checks its input and then
 * hands the map to LogTracker under the class lock. pendingEvents is shared with
 * CrashFlushHandler, which on a crash logs each entry through logPage before passing the crash on
 * to defaultHandler.
 */
package app.analytics;

import android.os.Looper;
import android.text.TextUtils;

import app.analytics.model.StatsEvent;
import app.lifecycle.DebugLogger;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    private static final String TAG = "k";
    /**
     * The previous default handler, captured by IdleHandlerInstaller. If it is still null when a
     * crash happens, the crash path exits the process instead of chaining.
     */
    static Thread.UncaughtExceptionHandler defaultHandler = null;

    static Map<String, StatsEvent> pendingEvents = new HashMap<>();
    static Thread.UncaughtExceptionHandler crashHandler = new CrashFlushHandler();
    private static String sessionId;

    public static void flush() {
        LogTracker.getInstance().triggerSend();
    }

    public static LogConfig getSettings() {
        return  LogTracker.getConfig();
    }


     static void logPage(String event, StatsEvent page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page.getPage());
        params.put("onStart", String.valueOf(page.getStartTime()));
        params.put("onEnd", String.valueOf(page.getEndTime()));
        // Duration is end minus start; for example, start 1000 and end 4500 give 3500.
        params.put("duration", String.valueOf(page.getEndTime() - page.getStartTime()));
        if (page.getExtras() != null) {
            params.putAll(page.getExtras());
        }
        doEvent(event, params);

    }


    public static void init(LogConfig appCtx) {

        LogTracker.init(appCtx);
        sessionId = "";
        // Any page still being timed from an earlier init is dropped here without being logged.
        pendingEvents.clear();
        // the crash handler is installed once the current queue is idle
         Looper.myQueue().addIdleHandler(new IdleHandlerInstaller());
    }

    public static  void logEvent(Map<String, String> parameters) {
        doEvent("com.youdao.logstats.default_server", parameters);
    }


    public static synchronized void doEvent(final String remoteServer, Map<String, String> parameters) {
        // A null map or an empty server key is only written to the debug log; nothing reaches
        // LogTracker.
        if (parameters == null || TextUtils.isEmpty(remoteServer)) {
            DebugLogger.debug(TAG, "unexpected null parameter in doEvent");
            return;
        }
        LogTracker.getInstance().logEvent(remoteServer, parameters);
    }

    public interface Callback {
        void onDone();
    }
}
