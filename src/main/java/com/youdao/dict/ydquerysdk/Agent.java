package com.youdao.dict.ydquerysdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Device and app values sent along with the SDK's statistics.
 */
public class Agent {

    private final Context mContext;

    public Agent(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The telephony device id, or the Android id when it cannot be read.
     */
    public String imei() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * Screen size in pixels, as "widthxheight".
     */
    public String screen() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public String model() {
        return Build.MODEL;
    }

    /**
     * The Android release, such as "8.1.0".
     */
    public String mid() {
        return Build.VERSION.RELEASE;
    }

    public String packageName() {
        return mContext.getPackageName();
    }

    /**
     * The keyfrom of the SDK's requests: "ydquerysdk.&lt;host package&gt;.android".
     */
    public String keyform() {
        return "ydquerysdk." + packageName() + ".android";
    }
}
