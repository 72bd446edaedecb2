package com.youdao.reciteword.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.pushservice.core.PushServiceManager;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.push.base.PushNotifier;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the app to the push service: at start it starts the service and registers the app's domain
 * (push setting NETEASE_DOMAIN) with the key the service connects with (NETEASE_SDK_KEY); the signed-in
 * user's account is bound once registered and after login, signed by the app's server. The messages of that
 * domain come here: each is acknowledged and shown with its "title" and "content".
 */
public class AppPush extends BroadcastReceiver {

    private final Notifier notifier = new Notifier();

    public static void start(Context context) {
        PushServiceManager manager = PushServiceManager.getInstance2();
        manager.init2(context);
        manager.startService2(context);
        String domain = manager.getDomain2();
        context.registerReceiver(new AppPush(), new IntentFilter(domain + "_G7"));
        manager.register(context, domain, manager.getProperty2("NETEASE_SDK_KEY"), null, null, registered -> {
            if (YDLoginManager.getInstance(context).isLogin()) {
                bind(context);
            }
        });
    }

    /** Binds the signed-in user's account with the signature the app's server gives (no secret in the app). */
    public static void bind(Context context) {
        String account = YDUserManager.getInstance(context).getUserId();
        HttpManager.getInstance().genPushSignature(answer -> {
            PushServiceManager manager = PushServiceManager.getInstance2();
            try {
                manager.bindAccount(context, account, manager.getDomain2(), manager.getProperty2("NETEASE_SDK_KEY"),
                        null, new JSONObject(answer).getString("signature"), null, null, false, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String domain = intent.getAction().substring(0, intent.getAction().length() - "_G7".length());
        String message = intent.getStringExtra("message");
        PushServiceManager.getInstance2().sendAckMessage(context, domain, message);
        try {
            notifier.show(context, new JSONArray(message).getJSONObject(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The app's notification of a push; it opens the main screen. */
    static class Notifier extends PushNotifier {

        void show(Context context, JSONObject push) {
            showNotification(context, new Intent(context, MainActivity.class), randomCode, push.optString("title"),
                    push.optString("content"), push.optString("msgId").hashCode());
        }
    }
}
