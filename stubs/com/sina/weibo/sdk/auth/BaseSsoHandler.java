// Stand-in for the Weibo SDK (com.sina.weibo.sdk) class of the same name; this part of the SDK is not served by any registry.
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;

/**
 * Plain stand-in, no network. authorize hands the request to the Weibo app (package
 * com.sina.weibo) with startActivityForResult(REQUEST_CODE_SSO_AUTH); its answer comes back
 * through authorizeCallBack, whose result Intent carries access_token, expires_in, uid (and
 * refresh_token) as extras. Without the Weibo app, before WbSdk.install, or with no app key, the
 * listener gets onFailure at once.
 */
public class BaseSsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    protected final Activity activity;
    protected WbAuthListener authListener;

    public BaseSsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.authListener = listener;
        AuthInfo authInfo = WbSdk.getAuthInfo();
        if (authInfo == null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "WbSdk.install was not called"));
            return;
        }
        if (authInfo.getAppKey() == null || authInfo.getAppKey().isEmpty()) {
            listener.onFailure(new WbConnectErrorMessage("-1", "AuthInfo has no app key"));
            return;
        }
        if (!WbSdk.isWbInstall(activity)) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WbSdk.WEIBO_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(WbSdk.WEIBO_PACKAGE);
        }
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("packagename", authInfo.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (android.content.ActivityNotFoundException e) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not available"));
        }
    }

    /**
     * Other request codes, or a call before authorize, are ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WbAuthListener listener = authListener;
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onFailure(new WbConnectErrorMessage(String.valueOf(resultCode), "authorize failed"));
            return;
        }
        String error = data.getStringExtra("error");
        if (error != null) {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), error));
            return;
        }
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(data.getExtras());
        if (token != null && token.isSessionValid()) {
            AccessTokenKeeper.writeAccessToken(activity, token);
        }
        listener.onSuccess(token);
    }
}
