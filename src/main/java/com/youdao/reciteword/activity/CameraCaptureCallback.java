/*
 * Receives each captured camera bitmap and passes it to the owning CameraActivity's handleBitmap,
 * but only while a network connection is available; otherwise a toast is shown and the bitmap is
 * dropped.
 */
package com.youdao.reciteword.activity;

import android.graphics.Bitmap;

import com.youdao.reciteword.camera.ImageCallback;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.ToastUtils;

class CameraCaptureCallback implements ImageCallback {

    final CameraActivity activity;

    CameraCaptureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCapture(Bitmap bitmap) {
        if (!NetworkUtils.isNetworkAvailable()) { // network is not available!
            ToastUtils.showToast(com.youdao.reciteword.R.string.msg_network_not_available_text);
            return;
        }
        activity.handleBitmap(bitmap);
    }
}
