// Stand-in for the Weibo SDK (com.sina.weibo.sdk) class of the same name; this part of the SDK is not served by any registry.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's Weibo registration: app key, redirect URL and requested scope.
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;
    private final String packageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context.getPackageName();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    public String getPackageName() {
        return packageName;
    }
}
