/*
 * Binds a capture button to the camera host. onExecute attaches a CaptureClickListener and the
 * shutter background to the view. A click asks the host for a picture, and PictureTakenCallback
 * decodes the returned bytes into a bitmap for the ImageCallback. setPictureListener must run
 * before clicks have any effect.
 */
package com.youdao.reciteword.camera.capture;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.camera.CameraManager;
import com.youdao.reciteword.camera.ImageCallback;

public class CaptureController extends CaptureBase {
  ImageCallback pictureListener;
  Camera.PictureCallback pictureCallback;
  private Context context;
  private View.OnClickListener clickListener;

  public CaptureController(int delay, Handler handler, View captureViewControl,
      CameraManager host, Context context) {
    super(delay, handler, captureViewControl, host);
    // The application context keeps the controller from holding on to an Activity.
    this.context = context.getApplicationContext();
    clickListener = new CaptureClickListener(this);
  }

  public void setPictureListener(ImageCallback cb) {
    pictureListener = cb;
    pictureCallback = new PictureTakenCallback(this);
  }

  @Override
  public void onExecute() {
    super.onExecute();
    if (view != null) {
      getView().setOnClickListener(clickListener);
      view.setBackgroundResource(R.drawable.camera_takepic);
    }
  }

  /**
   * Read on every click and passed to the host; subclasses return true to request focusing first.
   */
  protected boolean shouldFocusBeforeCapture() { return false; }
}
