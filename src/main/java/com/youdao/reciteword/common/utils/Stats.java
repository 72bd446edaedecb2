/*
 * Analytics facade. init configures EventLogger with device details and the log server, and every
 * event then passes through sendEvent. sendEvent stamps a date, logs the whole map to EventLogger
 * and forwards a named copy to MobclickAgent. The event name comes from whichever of the action,
 * click, show or other keys the map holds; track, trackShow, trackAction and trackParams only
 * build such maps.
 */
package com.youdao.reciteword.common.utils;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.EventLogger;
import app.analytics.LogConfig;
import app.analytics.model.EventBucket;

import com.umeng.analytics.MobclickAgent;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.core.env.DeviceInfoHolder;
import com.youdao.reciteword.common.constant.UrlConstants;
import com.youdao.reciteword.common.preference.PreferenceClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Stats {

    public enum StatsType {
        action,
        click,
        show,
        other
    }

    public static void init(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("category", "android");
        params.put("imei", DeviceInfoHolder.getInstance().getDeviceId());
        params.put("model", DeviceInfoHolder.getInstance().getModel());
        params.put("mid", DeviceInfoHolder.getInstance().getOsVersion());
        params.put("screen", DeviceInfoHolder.getInstance().getScreen());
        params.put("vendor", DeviceInfoHolder.getInstance().getVendor());
        params.put("version", DeviceInfoHolder.getInstance().getVersionName());
        params.put("keyfrom", DeviceInfoHolder.getInstance().getKeyFrom());
        // The device fields are attached as extras to the default server bucket.
        EventBucket bucket = new EventBucket(UrlConstants.LOG_URL);
        bucket.setExtras(params);
        LogConfig.Builder builder = new LogConfig.Builder(context);
        builder.setDefaultServer(bucket);
        // Realtime sending follows the dev-mode preference.
        builder.setRealtime(PreferenceClient.isDevMode.getBoolean());
        LogConfig logConfig = builder.build();
        EventLogger.init(logConfig);
    }

    public static void trackShow(String page, Map<String, String> params) {
        // Writes into the caller's map, which inside sendEvent also gains date and loses the show
        // key.
        params.put("show", page);
        sendEvent(params);
    }

    public static void trackAction(String action, Map<String, String> params) {
        params.put("action", action);
        sendEvent(params);
    }

    private static String currentDateString(){
        // SimpleDateFormat keeps mutable state, so a fresh one per call avoids sharing it across
        // threads; times use the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        return dateFormat.format(new Date());
    }

    private static void sendPair(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        sendEvent(map);
    }

    public static void sendEvent(Map<String, String> params) {
        params.put("date", currentDateString());
        EventLogger.logEvent(params);
        String event = null;
        // Keys are checked in the order action, click, show, other. For example, for {click: a,
        // show: b} the name is a and MobclickAgent gets {show: b, date: ...}. The name key is
        // removed only after EventLogger has logged the map.
        if (params.containsKey("action")) {
            event = params.get("action");
            params.remove("action");
        } else if (params.containsKey("click")) {
            event = params.get("click");
            params.remove("click");
        } else if (params.containsKey("show")) {
            event = params.get("show");
            params.remove("show");
        } else if (params.containsKey("other")) {
            event = params.get("other");
            params.remove("other");
        }
        // With no recognised key, or an empty name, MobclickAgent is skipped; EventLogger has
        // still received the event.
        if (!TextUtils.isEmpty(event)) {
            MobclickAgent.onEvent(WordApplication.getInstance(), event, params);
        }
    }

    public static void track(StatsType type, String value) {
        switch (type) {
            case action:
                sendPair("action", value);
                break;
            case click:
                sendPair("click", value);
                break;
            case show:
                sendPair("show", value);
                break;
            default:
                sendPair("other", value);
                break;
        }
    }

    public static void flush() {
        EventLogger.flush();
    }

    /**
     * @param type 最好用trackAction/trackShow/track代替
     */
    @Deprecated
    public static void trackParams(StatsType type, String value, String... params) {
        // Arguments are key, value pairs; ("pos", "3", "from", "home") adds pos=3 and from=home,
        // while an odd count throws before anything is sent.
        if(params.length % 2 != 0){
            throw new IllegalArgumentException("参数必须有偶数个");
        }
        Map<String, String> map = new HashMap<>(params.length % 2);
        // The type's name is the key, matching the keys sendEvent looks for; a later pair that
        // uses the same key overwrites it.
        map.put(type.toString(), value);
        for(int i = 0; i < params.length; i += 2){
            map.put(params[i], params[i+1]);
        }
        sendEvent(map);
    }

}
