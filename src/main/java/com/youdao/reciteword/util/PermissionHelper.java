package com.youdao.reciteword.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by the request codes the screens use: 4 asks for the camera, 8 for
 * external storage. The callback hears the granted code, or that the user said no.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted(int requestCode);

        void onDenied();
    }

    private static String[] permissionsFor(int requestCode) {
        if (requestCode == 4) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Already granted permissions answer at once; otherwise the system asks and the activity
     * passes the answer to onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        String[] permissions = permissionsFor(requestCode);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        callback.onGranted(requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted(requestCode);
        } else {
            callback.onDenied();
        }
    }
}
