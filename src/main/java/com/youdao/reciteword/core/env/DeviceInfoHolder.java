/*
 * Holds the app-wide DeviceInfo in static fields. init must run before getInstance returns
 * anything but null; it builds the DeviceInfo from the given context and then hands its details to
 * YDLoginManager as the login SDK's common info.
 */
package com.youdao.reciteword.core.env;

import android.content.Context;

import com.youdao.reciteword.common.utils.Logger;
import com.youdao.ydaccount.login.YDLoginManager;

public class DeviceInfoHolder {
    private static Context appContext;

    public static void init(Context context) {
        // A null context is only logged; init goes on to build the DeviceInfo anyway.
        if (context == null) {
            Logger.infoWithTag("Env", "context is null!");
        }
        appContext = context;
        instance = new DeviceInfo(appContext);

        // The login manager gets the same version, keyfrom, model, OS, device id, vendor, screen
        // and abtest values that DeviceInfo sends in its own parameters.
        YDLoginManager.getInstance(context).setCommonInfo(instance.getVersionName(),
            instance.getKeyFrom(), instance.getModel(), instance.getOsVersion(),
            instance.getDeviceId(), instance.getVendor(),
            instance.getScreen(), instance.getAbTest());
    }

    private static DeviceInfo instance;

    /**
     * Returns null until init has run; each init call replaces the instance.
     */
    public static DeviceInfo getInstance() {
        return instance;
    }
}
