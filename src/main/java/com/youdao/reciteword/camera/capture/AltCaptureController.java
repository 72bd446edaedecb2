/*
 * Capture controller that asks the camera host to focus before each shot and installs a
 * PictureReceiver as its picture listener.
 */
package com.youdao.reciteword.camera.capture;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.youdao.reciteword.camera.CameraManager;

public class AltCaptureController extends CaptureController {

  public AltCaptureController(int delay, Handler handler, View captureViewControl,
      CameraManager host, Context context) {
    super(delay, handler, captureViewControl,
        host, context);
    // Sets both the listener and the camera callback, so clicks are no longer ignored.
    setPictureListener(new PictureReceiver(this));
  }

  @Override
  protected boolean shouldFocusBeforeCapture() { return true; }
}
