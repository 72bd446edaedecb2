/*
 * SurfaceView whose holder every constructor sets up the same way: it registers this view as its
 * own callback and asks for push buffers and a transparent pixel format. The surface lifecycle
 * callbacks are empty, so opening and releasing the camera are left to the code that drives
 * CameraManager.
 */
package com.youdao.reciteword.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfacePreview extends SurfaceView implements SurfaceHolder.Callback {

    SurfaceHolder holder;

    public CameraSurfacePreview(Context context) {
        super(context);
        initHolder();
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    public CameraSurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public CameraSurfacePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
