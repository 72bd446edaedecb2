/*
 * Runs on the handler after stopPreview. Under the shared lock it detaches the callbacks, releases
 * the camera and marks the manager closed, and does nothing if the camera is already gone.
 */
package com.youdao.reciteword.camera;

class CameraReleaseTask implements Runnable {

    final CameraManager manager;

    CameraReleaseTask(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager.lock) {
            if (manager.camera != null) {
                manager.camera.setPreviewCallback(null);
                manager.camera.setErrorCallback(null);
                manager.camera.release();
                manager.camera = null;
                manager.opened = false;
            }
        }
    }
}
