/*
 * Raw picture callback for Camera.takePicture that discards the raw data; only the JPEG callback's
 * result is passed on.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

class EmptyPictureCallback implements Camera.PictureCallback {

    final CameraManager manager;

    EmptyPictureCallback(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Raw picture data is not used
    }
}
