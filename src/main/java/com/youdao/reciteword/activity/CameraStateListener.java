package com.youdao.reciteword.activity;

import com.youdao.reciteword.util.PermissionHelper;

class CameraStateListener implements PermissionHelper.PermissionCallback {

    final CameraActivity activity;

    CameraStateListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(int requestCode) {
        // Only request codes 8 and 4 are handled. Code 8 marks permission as granted and starts the
        // preview; code 4 requests it again, passing 8.
        switch (requestCode) {
            case 8: {
                activity.permissionGranted = true;
                activity.startPreview();
                break;
            }
            case 4: {
                PermissionHelper.requestPermission(activity, 8, activity.permissionCallback);
                break;
            }
        }
    }

    @Override
    public void onDenied() {
        // The finishing check keeps repeated close requests from calling finish twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
