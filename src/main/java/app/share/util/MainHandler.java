package app.share.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide Handler on the main looper, so posted work runs on the UI thread.
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
