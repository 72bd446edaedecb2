/*
 * Gathers device and app details once when built: screen size, OS version, a cleaned model name, a
 * persisted device id, a vendor and the package info. buildQueryString and toParamMap turn the
 * same details into URL parameters with the same keys, the first as a string cached after its
 * first build and the second as a new map on each call. The constructor needs preferences set
 * before loadDeviceId reads them.
 */
package com.youdao.reciteword.core.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.utils.PreferenceUtils;
import com.youdao.reciteword.util.DeviceUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private int screenWidth;
    private int screenHeight;
    private String screenSize;
    private String vendor;
    /**
     * Field initializers run before the constructor body, so the OS version and model come
     * straight from Build without any context.
     */
    private String osVersion = urlEncode(Build.VERSION.RELEASE);
    private String model = sanitizeModel(Build.MODEL);
    private String deviceId;
    private String abTest;
    private PackageInfo packageInfo;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private SharedPreferences preferences;


    /**
     * Built once on the first buildQueryString call; later changes to the fields are not reflected
     * in it.
     */
    private String cachedQuery;

    private Context context;

    DeviceInfo(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Also loads packageInfo, which the version getters read.
        loadDisplayInfo();
        loadDeviceId();
        loadVendor();
    }

    private void loadDeviceId() {
        // Reusing the stored id keeps it stable across launches; only when none is stored (empty)
        // is a new one made and saved.
        String deviceId = preferences.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.createDeviceId(WordApplication.getInstance());
            // apply() writes in the background, but the id is assigned right away either way.
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        this.deviceId = deviceId;
    }

    private void loadDisplayInfo() {
        try {
            // If the lookup fails the exception is swallowed and packageInfo keeps its previous
            // value.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // For a 1080 by 2340 display this gives "1080x2340".
        screenSize = dm.widthPixels + "x" + dm.heightPixels;
    }

    private void loadVendor() {
        // A vendor stored earlier wins; when none is stored, "xiaomi" is used and saved, so later
        // runs read it back.
        vendor = PreferenceUtils.getString2("reciteword_vendor", null);
        if (TextUtils.isEmpty(vendor)) {
            vendor = "xiaomi";
            PreferenceUtils.putString2("reciteword_vendor", vendor);
        }
        if (TextUtils.isEmpty(vendor)) {
            vendor = "EMPTY_VENDOR";
        }
    }

    /**
     * Each parameter starts with "&", so the string can be appended to a URL that already has a
     * query.
     */
    public String buildQueryString() {
        if (cachedQuery == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("&model=").append(URLEncoder.encode(getModel()));
            sb.append("&mid=").append(URLEncoder.encode(getOsVersion()));
            sb.append("&imei=").append(URLEncoder.encode(getDeviceId()));
            sb.append("&vendor=").append(URLEncoder.encode(getVendor()));
            sb.append("&screen=").append(URLEncoder.encode(getScreen()));
            sb.append("&version=").append(URLEncoder.encode(getVersionName()));
            sb.append("&keyfrom=").append(URLEncoder.encode(getKeyFrom()));
            // The abtest parameter appears only when an A/B code is set.
            if (!TextUtils.isEmpty(abTest)) {
                sb.append("&abtest=").append(URLEncoder.encode(getAbTest()));
            }
            cachedQuery = sb.toString();
        }
        return cachedQuery;
    }

    /**
     * if not null, return abtest code, else return null
     */
    public String getAbTest() {
        return abTest;
    }

    /**
     * Same keys and encoding as buildQueryString, but a new map is built on each call and nothing
     * is cached.
     */
    public Map<String, String> toParamMap() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("model", URLEncoder.encode(getModel()));
        queryMap.put("mid", URLEncoder.encode(getOsVersion()));
        queryMap.put("imei", URLEncoder.encode(getDeviceId()));
        queryMap.put("vendor", URLEncoder.encode(getVendor()));
        queryMap.put("screen", URLEncoder.encode(getScreen()));
        queryMap.put("version", URLEncoder.encode(getVersionName()));
        queryMap.put("keyfrom", URLEncoder.encode(getKeyFrom()));
        if (!TextUtils.isEmpty(abTest)) {
            queryMap.put("abtest", URLEncoder.encode(getAbTest()));
        }
        return queryMap;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKeyFrom() {
        // With versionName "3.1" this gives "reciteword.3.1.android".
        return "reciteword." + getVersionName() + ".android";
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getModel() {
        return model;
    }

    public String getScreen() {
        return screenSize;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersionName() {
        // Reads packageInfo, which is set in loadDisplayInfo.
        return packageInfo.versionName;
    }

    public String getVersionCode() {
        return String.valueOf(packageInfo.versionCode);
    }

    private String urlEncode(String s) {
        // Any encoding failure yields an empty string instead of an exception.
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps ASCII letters, digits and . _ - /, turns spaces into underscores and drops every other
     * character; "Pixel 7 (Pro)" becomes "Pixel_7_Pro".
     */
    private String sanitizeModel(String model) {
        StringBuilder sb = new StringBuilder();
        char[] chars = model.toCharArray();
        for (char c : chars) {
            if (c >= 'a' && c <= 'z') {
                sb.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                sb.append(c);
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '.' || c == '_' || c == '-' || c == '/') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            }
        }
        return sb.toString();
    }
}
