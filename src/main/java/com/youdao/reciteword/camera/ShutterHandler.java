/*
 * Shutter callback passed to takePicture that does nothing when the shutter fires.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

class ShutterHandler implements Camera.ShutterCallback {

    final CameraManager manager;

    ShutterHandler(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void onShutter() {
    }
}
