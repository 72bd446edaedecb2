/*
 * Permission callback for ListBookImportActivity. A grant for request code 4 chains a second
 * request with code 8, grants for other codes do nothing, and a denial closes the activity.
 */
package com.youdao.reciteword.activity;

import com.youdao.reciteword.util.PermissionHelper;

class ImportCallbackImpl implements PermissionHelper.PermissionCallback {

    final ListBookImportActivity activity;

    ImportCallbackImpl(ListBookImportActivity listBookImportActivity) {
        this.activity = listBookImportActivity;
    }

    @Override
    public void onGranted(int requestCode) {
        // Only request code 4 asks again, and it reuses the activity's own permission callback.
        if (requestCode == 4) {
            PermissionHelper.requestPermission(activity, 8, activity.permissionCallback);
        }
    }

    @Override
    public void onDenied() {
        // The isFinishing check avoids calling finish again on an activity that is already
        // closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
