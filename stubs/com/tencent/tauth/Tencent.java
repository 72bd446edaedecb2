// Stand-in for the QQ Connect SDK (open_sdk, com.tencent.tauth) class of the same name; the SDK is not served by any registry.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in, no network. login hands the request to the QQ app (package com.tencent.mobileqq)
 * with startActivityForResult; QQ's answer comes back through onActivityResultData, whose result
 * Intent carries the reply JSON (access_token, expires_in, openid) under EXTRA_RESPONSE.
 * shareToQQ checks the share bundle and hands it to QQ, then reports onComplete; without QQ, or
 * with no target URL, it reports onError. Session state (token, expiry, openid) is kept here.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final String EXTRA_RESPONSE = "key_response";
    public static final String EXTRA_APP_ID = "key_appid";
    public static final String EXTRA_SCOPE = "key_scope";

    private final String appId;
    private final Context context;
    private String accessToken;
    private long expiresAtMillis;
    private String openId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        if (TextUtils.isEmpty(appId) || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    private boolean isQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Intent qqIntent() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(QQ_PACKAGE);
        }
        intent.putExtra(EXTRA_APP_ID, appId);
        return intent;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled()) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
        Intent intent = qqIntent().putExtra(EXTRA_SCOPE, scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not available", e.getMessage()));
            return -1;
        }
    }

    /**
     * Returns false for a request code that is not QQ's; otherwise reports the result to the
     * listener: cancel, the reply JSON, or an error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(response)) {
            listener.onError(new UiError(-1, "no response from QQ", null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response from QQ", e.getMessage()));
        }
        return true;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAtMillis;
    }

    /**
     * expiresIn is the lifetime in seconds, as QQ sends it.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // an unreadable lifetime leaves the session expired
        }
        this.expiresAtMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAtMillis = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (params == null || TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError(-6, "targetUrl is empty", null));
            return;
        }
        if (!isQQInstalled()) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        Intent intent = qqIntent().putExtras(params);
        try {
            activity.startActivity(intent);
            listener.onComplete(new JSONObject());
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not available", e.getMessage()));
        }
    }
}
