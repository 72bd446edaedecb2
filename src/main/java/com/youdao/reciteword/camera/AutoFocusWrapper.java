/*
 * Wraps an autofocus callback so that, when a focus run ends, the manager goes back to continuous
 * focus, cancels the run and marks focus idle. It then forwards the result to the caller's
 * callback, if one was given.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

class AutoFocusWrapper implements Camera.AutoFocusCallback {

    final CameraManager manager;
    final Camera.AutoFocusCallback callback;

    AutoFocusWrapper(final CameraManager manager, final Camera.AutoFocusCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        manager.updateFocusMode(true);
        manager.cancelAutoFocus();
        manager.focusIdle = true;
        if (callback != null) {
            callback.onAutoFocus(success, camera);
        }
    }
}
