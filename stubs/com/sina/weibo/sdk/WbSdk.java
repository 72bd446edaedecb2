// Stand-in for the Weibo SDK (com.sina.weibo.sdk) class of the same name; this part of the SDK is not served by any registry.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Holds the app's AuthInfo once installed; login and share read it from here.
 */
public class WbSdk {
    private static AuthInfo authInfo;
    private static Context appContext;

    public static synchronized void install(Context context, AuthInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("AuthInfo must not be null");
        }
        appContext = context.getApplicationContext();
        authInfo = info;
    }

    public static synchronized boolean isInstalled() {
        return authInfo != null;
    }

    public static synchronized AuthInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * Whether the Weibo app (package com.sina.weibo) is on the device.
     */
    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
}
