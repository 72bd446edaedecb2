/*
 * Converts one raw preview frame to an upright JPEG off the main thread and passes the bytes to
 * the picture callback on the main thread. It reads the preview format, preview size, camera id
 * and orientation from the manager while it runs.
 */
package com.youdao.reciteword.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

class JpegEncodeTask extends AsyncTask<Void, Void, byte[]> {

    final CameraManager manager;
    final byte[] data;
    final Camera.PictureCallback callback;
    final Camera camera;

    JpegEncodeTask(final CameraManager manager, final byte[] data, final Camera.PictureCallback callback, final Camera camera) {
        this.manager = manager;
        this.data = data;
        this.callback = callback;
        this.camera = camera;
    }

    @Override
    protected byte[] doInBackground(Void... v) {
        // The frame is read with the preview size chosen in openCamera, so the byte array must
        // match that size and the camera's preview format.
        YuvImage yuv = new YuvImage(data, manager.parameters.getPreviewFormat(), manager.previewSize.width, manager.previewSize.height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This first pass encodes at quality 100 only to get a Bitmap; the final JPEG below is
        // written at quality 80.
        yuv.compressToJpeg(new Rect(0, 0, manager.previewSize.width, manager.previewSize.height), 100, baos);
        byte[] rawImage = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ignore) {
        }
        ByteArrayOutputStream finalBaos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

        Matrix m = new Matrix();
        //旋转相片到正常显示方向
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == manager.cameraId) {
            m.preScale(-1, 1);
        }
        // Rotates by the preview's display orientation: at 90 degrees a 1920x1080 frame becomes
        // 1080x1920.
        m.postRotate(manager.orientation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        // createBitmap may return the source itself, so the original is recycled only when a new
        // bitmap was made.
        if (rotated != bitmap) bitmap.recycle();
        rotated.compress(Bitmap.CompressFormat.JPEG, 80, finalBaos);

        byte[] finalData = finalBaos.toByteArray();
        rotated.recycle();
        return finalData;
    }

    @Override
    protected void onPostExecute(byte[] data) {
        super.onPostExecute(data);
        callback.onPictureTaken(data, camera);
    }
}
