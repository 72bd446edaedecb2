/*
 * Once the thread's queue first goes idle, makes EventLogger's crash handler the process default
 * and keeps the old default so it can be chained.
 */
package app.analytics;

import android.os.MessageQueue;

final class IdleHandlerInstaller implements MessageQueue.IdleHandler {
    IdleHandlerInstaller() {
    }

    @Override
    public boolean queueIdle() {
        // The check stops a later run from recording the crash handler itself as the previous
        // default. Returning false removes this idle handler after one call.
        if (EventLogger.defaultHandler == null
                && Thread.getDefaultUncaughtExceptionHandler() != EventLogger.crashHandler) {
            EventLogger.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(EventLogger.crashHandler);
        }
        return false;
    }
}
