// Stand-in for the Weibo SDK (com.sina.weibo.sdk) class of the same name; this part of the SDK is not served by any registry.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Plain stand-in, no network: shareMessage hands the post's text to the Weibo app (package
 * com.sina.weibo) as an ACTION_SEND intent. Nothing is sent before registerApp succeeded (it needs
 * WbSdk.install with an app key) or when the Weibo app is missing.
 */
public class WbShareHandler {
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.isInstalled() && WbSdk.getAuthInfo().getAppKey() != null
                && !WbSdk.getAuthInfo().getAppKey().isEmpty();
        return registered;
    }

    /**
     * Returns whether the message was handed to Weibo. onlyClient is kept for the caller's API;
     * this stand-in only ever shares through the client.
     */
    public boolean shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        if (!registered || message == null || !WbSdk.isWbInstall(activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WbSdk.WEIBO_PACKAGE);
        intent.setType("text/plain");
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
