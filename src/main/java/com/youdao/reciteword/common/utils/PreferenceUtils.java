/*
 * Static get and put helpers over the app's default SharedPreferences, each call looking the
 * preferences up again from the shared context field. Every method is synchronized on the class,
 * so calls from different threads run one at a time.
 */
package com.youdao.reciteword.common.utils;

import android.content.Context;

import com.youdao.reciteword.WordApplication;

public class PreferenceUtils {
    /**
     * Set once when the class first loads, so WordApplication.getInstance() must already return
     * the application by then.
     */
    public static Context context = WordApplication.getInstance();


    public synchronized static int getInt2(String key, int defValue) {
        // Returns defValue when the key is missing; a value stored under the key with another type
        // makes getInt throw ClassCastException.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public synchronized static void putInt2(String key, int value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // made right after sees the new value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public synchronized static String getString2(String key, String defValue) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public synchronized static void putString2(String key, String value) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public synchronized static long getLong2(String key, long defValue) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }

    public synchronized static void putLong2(String key, long value) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public synchronized static boolean getBoolean2(String key, boolean defValue) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public synchronized static void putBoolean2(String key, boolean value) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public synchronized static void remove2(String key) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
