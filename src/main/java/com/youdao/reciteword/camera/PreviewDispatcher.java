/*
 * The single preview callback set on the camera; it passes each frame to every listener in the
 * manager's map.
 */
package com.youdao.reciteword.camera;

import android.hardware.Camera;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.ToastUtils;

class PreviewDispatcher implements Camera.PreviewCallback {

    final CameraManager manager;

    PreviewDispatcher(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null && data.length != 0 && camera != null) {
            for (Integer id : manager.previewCallbacks.keySet()) {
                if (manager.previewCallbacks.get(id) != null) {
                    manager.previewCallbacks.get(id).onPreviewFrame(data, camera);
                }
            }
        } else {
            // An empty or missing frame shows a toast and stops all frame delivery until
            // openCamera sets this callback again.
            ToastUtils.showToastInContext(manager.context, R.string.hideapi_represtart);
            // disable preview callback
            manager.camera.setPreviewCallback(null);
        }
    }
}
