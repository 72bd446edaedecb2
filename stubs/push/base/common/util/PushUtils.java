// Stand-in for the maker's push library class push.base.common.util.PushUtils (not published):
// message building (JSON with the fields each message kind carries, in the callers' order), topics,
// the shared executor, random delays, device id, and the checks for other running push services.
package push.base.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.netease.pushservice.core.MessageType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Random RANDOM = new Random();

    /** Field names by kind; a kind built with a set of ids has the set's name first. */
    private static final Map<MessageType, String[]> FIELDS = new EnumMap<>(MessageType.class);

    static {
        FIELDS.put(MessageType.register, new String[]{"deviceId", "model", "osVersion", "sdkVersion", "token", "appKey", "msgId"});
        FIELDS.put(MessageType.bind, new String[]{"deviceId", "model", "osVersion", "sdkVersion", "token", "appKey", "msgId",
                "user", "tag", "signature", "extra", "timestamp"});
        FIELDS.put(MessageType.reg_bind, new String[]{"removeOldTag", "user", "deviceId", "tag", "msgId", "signature", "appKey",
                "extra", "timestamp"});
        FIELDS.put(MessageType.cancel_bind, new String[]{"user", "msgId", "deviceId"});
        FIELDS.put(MessageType.ordinary, new String[]{"msgId", "domain", "deviceId"});
        FIELDS.put(MessageType.reportInfo, new String[]{"msgId", "domain", "deviceId"});
        FIELDS.put(MessageType.verify, new String[]{"key", "port"});
        FIELDS.put(MessageType.uninstall, new String[]{"domains", "deviceId"});
        FIELDS.put(MessageType.ack, new String[]{"msgIds", "user", "types", "lastTime"});
        FIELDS.put(MessageType.reconnect2, new String[]{"deviceId", "broadcast", "attachment", "users", "mobile", "ip"});
    }

    public static String buildMessage(MessageType type, Map<?, ?> custom, Set<String> ids, String... values) {
        String[] names = FIELDS.containsKey(type) ? FIELDS.get(type) : new String[]{"code"};
        JSONObject json = new JSONObject();
        try {
            int n = 0;
            if (ids != null) {
                json.put(names[n++], new JSONArray(ids));
            }
            for (String value : values) {
                json.put(names[n++], value);
            }
            if (custom != null) {
                for (Map.Entry<?, ?> e : custom.entrySet()) {
                    json.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
        } catch (JSONException e) {
            Logger.error("Push.PushUtils", "build message failed", e);
        }
        return json.toString();
    }

    public static String buildTopic(MessageType type, String domain) {
        return domain + "/" + type;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** A random delay below max ms. */
    public static int randomDelay(int max) {
        return RANDOM.nextInt(max);
    }

    public static int randomIndex(int size) {
        return RANDOM.nextInt(size);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** How many instances of this service class run on the device. */
    public static int getServiceCount(Context service) {
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        int count = 0;
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(service.getClass().getName())) {
                count++;
            }
        }
        return count;
    }

    /** Whether a push service of a later version (action ..._V2) is installed. */
    public static boolean hasLargerVersionService(Context context) {
        return !context.getPackageManager()
                .queryIntentServices(new Intent("netease.pomelo.push.dl.new.messageservice_V2"), 0).isEmpty();
    }

    public static String httpGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int r; (r = in.read(buf)) > 0; ) {
                    out.write(buf, 0, r);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Logger.error("Push.PushUtils", "GET " + url + " failed", e);
            return "";
        }
    }
}
