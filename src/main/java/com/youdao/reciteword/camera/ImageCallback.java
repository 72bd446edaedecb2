/*
 * Callback contract for delivering a captured image as a Bitmap.
 */
package com.youdao.reciteword.camera;

import android.graphics.Bitmap;

public interface ImageCallback {
    /**
     * 回调
     *
     * @param bitmap
     */
    void onCapture(Bitmap bitmap);
}
