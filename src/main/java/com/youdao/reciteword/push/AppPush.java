package com.youdao.reciteword.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.pushservice.core.PushServiceManager;

/**
 * Joins the app to the push service: at start it starts the service and registers the app's domain
 * (push setting NETEASE_DOMAIN); the messages of that domain come here and are acknowledged.
 */
public class AppPush extends BroadcastReceiver {

    public static void start(Context context) {
        PushServiceManager manager = PushServiceManager.getInstance2();
        manager.init2(context);
        manager.startService2(context);
        String domain = manager.getDomain2();
        context.registerReceiver(new AppPush(), new IntentFilter(domain + "_G7"));
        manager.register(context, domain, manager.getProperty2("NETEASE_APP_KEY"),
                manager.getProperty2("NETEASE_APP_SECRET"), null, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String domain = intent.getAction().substring(0, intent.getAction().length() - "_G7".length());
        PushServiceManager.getInstance2().sendAckMessage(context, domain, intent.getStringExtra("message"));
    }
}
