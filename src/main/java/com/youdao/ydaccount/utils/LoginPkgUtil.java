/*
 * Looks up apps by package name through the PackageManager, to read their version name or to tell
 * whether they are installed.
 */
package com.youdao.ydaccount.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class LoginPkgUtil {

    /**
     * Returns null when the package is absent, when its version name is unset, or when any
     * exception occurs.
     */
    public static String getPkgVersionName(Context context, String pkg) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
            if (pi != null) {
                return pi.versionName;
            }
        } catch (Exception e) {
            // NOTHING
        }
        return null;
    }

    /**
     * 判断对应包名的应用是否已经安装
     * @param context
     * @param pkg   待查询的应用的包名
     * @return true | false
     */
    public static Boolean isInstalled(Context context, String pkg) {
        // 通过包名获取此APP的详细信息
        try {
            // Flags 0 asks for no extra details. An absent package throws NameNotFoundException,
            // which maps to false; other exceptions are not caught here.
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
            if (pi != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NOTHING
        }
        return false;
    }
}
