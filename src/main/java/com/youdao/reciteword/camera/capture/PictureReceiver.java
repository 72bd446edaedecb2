/*
 * ImageCallback that AltCaptureController installs as its picture listener; it keeps a reference
 * to that controller.
 */
package com.youdao.reciteword.camera.capture;

import android.graphics.Bitmap;

import com.youdao.reciteword.camera.ImageCallback;

class PictureReceiver implements ImageCallback {
  final AltCaptureController host;

  PictureReceiver(AltCaptureController host) {
    this.host = host;
  }

  @Override
  public void onCapture(Bitmap bitmap) {
  }
}
