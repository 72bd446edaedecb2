/*
 * Base for tasks run either at once or after a delay on a Handler; subclasses put their work in
 * onExecute.
 */
package com.youdao.reciteword.camera.capture;

import android.os.Handler;
import android.view.View;

import com.youdao.reciteword.camera.CameraManager;

public abstract class CaptureTask {

  protected int delayMillis = 0;

  protected Handler handler;

  protected View view;

  protected CameraManager host;

  public void runDelayed(int delayMillis) {
    // With no handler, onExecute runs at once on the calling thread and the delay is ignored.
    if (getHandler() == null) {
      onExecute();
    } else {
      getHandler().postDelayed(new ControllerRunnable(this), delayMillis);
    }
  }

  public Handler getHandler() {
    return this.handler;
  }

  public View getView() {
    return this.view;
  }

  public abstract void onExecute();
}
