package com.youdao.ydaccount.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the account module (user info and cached profile). init must run before
 * the other methods; repeated init calls keep the first preferences.
 */
public class LoginPrefUtil {
    private static final String PREF_NAME = "com.youdao.ydaccount";

    private static SharedPreferences sPrefs;

    public static synchronized void init(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sPrefs.edit().remove(key).apply();
    }
}
