/*
 * Camera callback that turns raw picture bytes into a Bitmap and hands it to the controller's
 * picture listener.
 */
package com.youdao.reciteword.camera.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {
  final CaptureController controller;

  PictureTakenCallback(CaptureController controller) {
    this.controller = controller;
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera) {
    if (data == null) return;

    // decodeByteArray returns null for bytes it cannot decode, and that null is passed on.
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    controller.pictureListener.onCapture(bitmap);
  }
}
