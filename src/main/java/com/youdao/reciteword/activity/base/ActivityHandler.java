package com.youdao.reciteword.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the background looper that forwards messages to the activity.
 */

class ActivityHandler extends Handler {

    final BaseActivity activity;

    ActivityHandler(BaseActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the background looper's thread, not the main thread, so dispatchMessage must not
        // touch views.
        activity.dispatchMessage(msg);
    }
}
