package com.youdao.reciteword.activity;

import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.util.PermissionHelper;

/**
 * Handles the result of DevOptActivity's permission request. A grant for request code 8 starts the
 * database export, a grant for any other code does nothing, and a denial shows a toast asking the
 * user to accept first.
 */
class DevOptPermissionListener implements PermissionHelper.PermissionCallback {
    final DevOptActivity activity;

    DevOptPermissionListener(DevOptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(int requestCode) {
        if (requestCode == 8) {
            activity.exportDatabase();
        }
    }

    @Override
    public void onDenied() {
        ToastUtils.showToastText("需要先同意权限哦");
    }
}
