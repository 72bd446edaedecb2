/*
 * Reads device identity and screen size from a Context. It gives the Android id, with a random
 * fallback, and the pixel width and height from the context's resource display metrics.
 */
package com.youdao.reciteword.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The device's Android id, or a random one where the system gives none.
     */
    public static String createDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty id gets a fresh random UUID. On such a device each call returns a
        // different value unless the caller keeps the first one.
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        return androidId;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
