package app.weibo.sdk.core;

import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Installs the Weibo SDK with the app's AuthInfo before login (WeiBoLogin) or share
 * (WeiboShareHelper). Each call installs again, so the latest AuthInfo is the one in use.
 */
public class WeiboSdkInstaller {

    public static void install(Context context, AuthInfo authInfo) {
        WbSdk.install(context.getApplicationContext(), authInfo);
    }
}
