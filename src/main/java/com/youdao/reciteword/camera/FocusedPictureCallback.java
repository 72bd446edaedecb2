/*
 * Autofocus callback that captures the next preview frame once a focus run ends, whether focusing
 * succeeded or not.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

class FocusedPictureCallback implements Camera.AutoFocusCallback {

    final CameraManager manager;
    final Camera.PictureCallback callback;

    FocusedPictureCallback(final CameraManager manager, final Camera.PictureCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        manager.takePictureFallback(CameraManager.PICTURE_REQUEST_ID, callback);
    }
}
