/*
 * Permission result callback for the edit-list screen; any denial closes the activity, and grants
 * for codes other than 4 are ignored.
 */
package com.youdao.reciteword.activity;

import com.youdao.reciteword.util.PermissionHelper;

class EditListCallback implements PermissionHelper.PermissionCallback {
    final EditListActivity activity;

    EditListCallback(EditListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onGranted(int requestCode) {

        // Request code 4 triggers a further request, code 8, reusing the activity's permission callback.
        if (requestCode == 4) {
            PermissionHelper.requestPermission(activity, 8, activity
                    .permissionCallback);
        }
    }

    @Override
    public void onDenied() {

        // The check keeps finish from being called on an activity that is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

}
