package com.youdao.reciteword.camera.capture;

import android.os.Handler;
import android.view.View;

import com.youdao.reciteword.camera.CameraManager;

/**
 * A CaptureTask bound to its capture view and camera; the delay is the one it was made with.
 */
public class CaptureBase extends CaptureTask {

  public CaptureBase(int delayMillis, Handler handler, View view, CameraManager host) {
    this.delayMillis = delayMillis;
    this.handler = handler;
    this.view = view;
    this.host = host;
  }

  /**
   * Nothing of its own to run; subclasses wire the view.
   */
  @Override
  public void onExecute() {
  }
}
