package app.analytics.logstats.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network facts that LogTracker adds to every event and uses to schedule uploads. A missing
 * permission or service counts as "no network".
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Type of the active network, e.g. "WIFI" or "MOBILE", with the mobile subtype appended when
     * known ("MOBILE_LTE"); "NONE" when offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String type = info.getTypeName();
        String subtype = info.getSubtypeName();
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && subtype != null && subtype.length() > 0) {
            return type + "_" + subtype;
        }
        return type;
    }

    /**
     * SSID of the connected Wi-Fi network without quotes, or "" when not on Wi-Fi.
     */
    public static String getSsid(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            if (ssid == null) {
                return "";
            }
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Whether the active network is metered (ConnectivityManager.isActiveNetworkMetered).
     */
    public static boolean isMetered(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null && cm.isActiveNetworkMetered();
        } catch (SecurityException e) {
            return false;
        }
    }
}
