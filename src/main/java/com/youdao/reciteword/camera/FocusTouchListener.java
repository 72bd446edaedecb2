/*
 * Records where a finger goes down on the preview so TapFocusListener can read it.
 */
package com.youdao.reciteword.camera;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

    final CameraManager manager;

    FocusTouchListener(final CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            manager.touchX = (int) event.getX();
            manager.touchY = (int) event.getY();
        }
        // Returning false leaves the event to the view, so the click that follows still reaches
        // TapFocusListener.
        return false;
    }
}
