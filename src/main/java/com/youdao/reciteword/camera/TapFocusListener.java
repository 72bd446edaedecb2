/*
 * On a click, turns the last touch position into a focus area and starts autofocus there.
 */
package com.youdao.reciteword.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

class TapFocusListener implements View.OnClickListener {

    final CameraManager manager;

    TapFocusListener(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        if (!manager.autoFocusSupported) {
            return;
        }
        int width = manager.surfaceView.getWidth() < manager.surfaceView.getHeight() ?
                manager.surfaceView.getWidth() : manager.surfaceView.getHeight();
        // The box's half-size is one eighth of the surface's shorter side.
        int focusAreaSize = width / 8;
        // Touch coordinates are swapped and the new y flipped, following a 90 degree turn between
        // surface and preview. For a 1080x1920 surface, a 1920x1080 preview and a touch at (540,
        // 960), this gives center (960, 540), half-size 135 and box (825, 405, 1095, 675).
        int centerX = manager.previewSize.width * manager.touchY / manager.surfaceView.getHeight();
        int centerY = manager.previewSize.height - manager.previewSize.height * manager.touchX / manager.surfaceView.getWidth();
        int left = centerX - focusAreaSize;
        int top = centerY - focusAreaSize;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        int right = centerX + focusAreaSize;
        if (right > manager.previewSize.width) {
            right = manager.previewSize.width;
        }
        int bottom = centerY + focusAreaSize;
        if (bottom > manager.previewSize.height) {
            bottom = manager.previewSize.height;
        }
        // Scales the box into the camera's -1000..1000 focus area space with weight 1000; the
        // example box becomes (-140, -250, 140, 250).
        Rect touchRect = new Rect(
                (int) (left / (float) manager.previewSize.width * 2000 - 1000),
                (int) (top / (float) manager.previewSize.height * 2000 - 1000),
                (int) (right / (float) manager.previewSize.width * 2000 - 1000),
                (int) (bottom / (float) manager.previewSize.height * 2000 - 1000));
        manager.autoFocusAt(null, new Camera.Area(touchRect, 1000));
    }
}
