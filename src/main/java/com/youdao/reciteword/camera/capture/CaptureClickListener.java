/*
 * Click handler that asks the camera host for a picture, passing the controller's callback and its
 * focus flag.
 */
package com.youdao.reciteword.camera.capture;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
  final CaptureController controller;

  CaptureClickListener(CaptureController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    // Until setPictureListener has run there is no callback, so the click does nothing.
    if (controller.pictureListener == null) return;

    controller.host.postPicture(controller.pictureCallback, controller.shouldFocusBeforeCapture());
  }
}
