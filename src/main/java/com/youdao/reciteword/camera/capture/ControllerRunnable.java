/*
 * Runnable that lets CaptureTask.runDelayed post a task's onExecute to a Handler.
 */
package com.youdao.reciteword.camera.capture;

class ControllerRunnable implements Runnable {
  final CaptureTask task;

  ControllerRunnable(CaptureTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.onExecute();
  }
}
