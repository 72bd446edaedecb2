/*
 * One-shot frame listener registered under the capture request id. It hands the first frame it
 * sees to onPreviewCaptured, which removes it.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

class PreviewToPictureCallback implements Camera.PreviewCallback {

    final CameraManager manager;
    final Camera.PictureCallback pictureCallback;

    PreviewToPictureCallback(final CameraManager manager, final Camera.PictureCallback pictureCallback) {
        this.manager = manager;
        this.pictureCallback = pictureCallback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        manager.onPreviewCaptured(data, camera, pictureCallback);
    }
}
