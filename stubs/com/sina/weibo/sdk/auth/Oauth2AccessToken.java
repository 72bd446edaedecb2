// Stand-in for the Weibo SDK (com.sina.weibo.sdk) class of the same name; this part of the SDK is not served by any registry.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Weibo OAuth2 token: access token, uid, refresh token and expiry time (epoch millis).
 */
public class Oauth2AccessToken {
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_UID = "uid";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    private String token;
    private String uid;
    private String refreshToken;
    private long expiresTime;

    /**
     * Reads a reply bundle; expires_in is the lifetime in seconds.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.token = bundle.getString(KEY_ACCESS_TOKEN);
        accessToken.uid = bundle.getString(KEY_UID);
        accessToken.refreshToken = bundle.getString(KEY_REFRESH_TOKEN);
        try {
            long seconds = Long.parseLong(bundle.getString(KEY_EXPIRES_IN, "0"));
            accessToken.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
        } catch (NumberFormatException e) {
            accessToken.expiresTime = 0;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
