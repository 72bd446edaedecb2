/*
 * A Runnable that CameraActivity.onResume posts with a delay. When it runs, it calls
 * ensureLoadingDialog, which starts the permission check and the preview.
 */
package com.youdao.reciteword.activity;

class CameraStartTask implements Runnable{
    final CameraActivity activity;

    CameraStartTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ensureLoadingDialog();
    }
}
