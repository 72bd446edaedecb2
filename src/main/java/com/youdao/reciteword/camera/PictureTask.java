/*
 * Runnable posted by postPicture that starts a capture on the handler's thread with the given
 * callback and focus choice.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

class PictureTask implements Runnable {

    final CameraManager manager;
    final Camera.PictureCallback callback;
    final boolean focusFirst;

    PictureTask(final CameraManager manager, final Camera.PictureCallback callback, final boolean focusFirst) {
        this.manager = manager;
        this.callback = callback;
        this.focusFirst = focusFirst;
    }

    @Override
    public void run() {
        manager.takePictureAsync(callback, focusFirst);
    }
}
