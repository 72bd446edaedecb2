/*
 * Reopens the camera after scheduleRestart. Under the shared lock it releases the current camera,
 * then calls startPreview, which opens the camera at the manager's current cameraId. Failures to
 * restart are swallowed, and if the camera was already released, nothing restarts.
 */
package com.youdao.reciteword.camera;

class CameraRestartTask implements Runnable {

    final CameraManager manager;

    CameraRestartTask(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.camera != null) {
            synchronized (manager.lock) {
                if (manager.camera != null) {
                    manager.camera.setPreviewCallback(null);
                    manager.camera.setErrorCallback(null);
                    manager.camera.release();
                    manager.camera = null;
                    manager.opened = false;
                }
            }
            try {
                manager.startPreview();
            } catch (Exception ignored) {
            }
        }
    }
}
