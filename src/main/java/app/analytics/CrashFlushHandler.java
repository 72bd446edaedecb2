package app.analytics;

import app.lifecycle.DateUtils;

final class CrashFlushHandler implements Thread.UncaughtExceptionHandler {
    CrashFlushHandler() {
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Closes and logs every still-open event before the process goes down.
        for (String event : EventLogger.pendingEvents.keySet()) {
            EventLogger.pendingEvents.get(event).setEndTime(DateUtils.now());
            // each key starts with the page name; the rest is passed on as the event target
            EventLogger.logPage(event.substring(EventLogger.pendingEvents.get(event).getPage().length()), EventLogger.pendingEvents.get(event));
        }
        EventLogger.pendingEvents.clear();
        // Hands the crash on to the previous handler; if there was none, the process exits with
        // status 2.
        if (EventLogger.defaultHandler != null) {
            EventLogger.defaultHandler.uncaughtException(t, e);
        } else {
            System.exit(2);
        }
    }
}
