/*
 * Handles camera errors by releasing the manager's camera and marking it closed.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

class CameraErrorListener implements Camera.ErrorCallback {

    final CameraManager manager;

    CameraErrorListener(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int error, Camera camera) {
        if (manager.camera != null) {
            synchronized (manager.lock) {
                // The null check is repeated under the shared lock because a release or restart
                // task may have cleared the camera between the first check and taking the lock.
                if (manager.camera != null) {
                    manager.camera.release();
                    manager.camera = null;
                    manager.opened = false;
                }
            }
        }
    }
}
