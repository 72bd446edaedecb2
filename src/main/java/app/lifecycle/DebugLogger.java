/*
 * Writes a debug log line only when both the tag and the message are non-empty and the EventLogger
 * settings report realtime mode.
 */
package app.lifecycle;

import android.text.TextUtils;
import android.util.Log;

import app.analytics.EventLogger;

public class DebugLogger {
    public static void debug(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            if (EventLogger.getSettings().isRealtime()) {
                Log.d(tag, message);
            }
        }
    }
}
