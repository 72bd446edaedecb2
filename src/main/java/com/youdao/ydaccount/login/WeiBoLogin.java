/*
 * Logs in through the Weibo SDK and exchanges its access token for site cookies. login() installs
 * the SDK with AuthConfig values and starts authorization through an SsoHandler, and the host must
 * forward onActivityResult so the handler can call SelfWbAuthListener. A valid token goes to
 * getSSOLoginInfo, which reports that the SSO step is complete and asks LoginLoader for the
 * cookie.
 */
package com.youdao.ydaccount.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.config.AuthConfig;

import app.weibo.sdk.core.WeiboSdkInstaller;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.BaseSsoHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;

/**
 * 微博登录
 */
public class WeiBoLogin extends BaseLogin {
    private Context context;
    private SsoHandler mSsoHandler;

    private void deliverError(LoginException e) {
        YDLoginManager.getInstance(context).deliverError(e);
    }

    /**
     * 用户登录的第二步，获取 cookie
     */
    private void getSSOLoginInfo(String accessToken, String openid) {
        // Notifies the caller that the SSO part is complete before the cookie request starts.
        YDLoginManager.getInstance(context).deliverSSOComplete();

        // The AuthConfig source names this provider, and getLoginType maps the same value back to
        // WEIBO. The openid argument is passed as an empty string.
        LoginLoader.getSSOLoginInfo(context, AuthConfig.getInstance().getSource(), accessToken, openid,
                new YDLoginManager.NetworkListener<String>() {
                    @Override
                    public void onError(LoginException e) {
                        deliverError(e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        YDLoginManager.getInstance(context).deliverSuccess(result);
                    }
                });
    }

    private void installWbSdk() {
        AuthInfo authInfo = new AuthInfo(context, AuthConfig.getInstance().getState(),
                AuthConfig.getInstance().getRedirectUri(),
                AuthConfig.getInstance().getPermissions());
        WeiboSdkInstaller.install(context, authInfo);
    }

    @Override
    public void login(Activity activity) {
        context = activity.getApplicationContext();
        // Installs the SDK with the AuthInfo before the SsoHandler is built from the Activity.
        installWbSdk();

        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    @Override
    public void logout() {
        // Clears the access token that the Weibo SDK keeps.
        AccessTokenKeeper.clear(context.getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the field once into a local, so the null check and the call use the same handler.
        BaseSsoHandler mSsoHandler = this.mSsoHandler;
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * SSO 登录回调
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            // Only a non-null, valid token continues to the cookie step.
            if (token != null && token.isSessionValid()) {
                getSSOLoginInfo(token.getToken(), "");
            }
        }

        @Override
        public void cancel() {
            YDLoginManager.getInstance(context).deliverCancel();
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
        }
    }
}
