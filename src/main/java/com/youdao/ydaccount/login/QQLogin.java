/*
 * Logs in through the QQ SDK and then exchanges the QQ token for site cookies. login() creates the
 * Tencent instance and starts SDK login with a BaseUiListener, and the host must forward
 * onActivityResult so the SDK can call that listener. On completion getSSOLoginInfo() tells the
 * manager that the SSO step is done and asks LoginLoader for the cookie, which ends in
 * deliverSuccess or deliverError.
 */
package com.youdao.ydaccount.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.config.AuthConfig;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.utils.StringUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * QQ 登录
 */
public class QQLogin extends BaseLogin {
    /**
     * Created in SSOLogin and passed again in onActivityResult, so the SDK reports to the same
     * listener that started the login.
     */
    private IUiListener iUiListener;
    /**
     * Weak reference, so this object does not keep the Activity alive; SSOLogin does nothing if
     * the Activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private Tencent mTencent;
    private Context appContext;

    private void deliverError(LoginException e) {
        YDLoginManager.getInstance(appContext).deliverError(e);
    }

    /**
     * 用户登录的第二步，获取 cookie
     */
    private void getSSOLoginInfo(String accessToken, String openid) {
        // Fires onSSOComplete on the caller's listener before the cookie request begins.
        YDLoginManager.getInstance(appContext).deliverSSOComplete();

        // The app secret from AuthConfig is sent as the source, and getLoginType also accepts this
        // value as QQ.
        LoginLoader.getSSOLoginInfo(appContext, AuthConfig.getInstance().getAppSecret(),
                accessToken, openid, new YDLoginManager.NetworkListener<String>() {
                    @Override
                    public void onError(LoginException e) {
                        deliverError(e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        YDLoginManager.getInstance(appContext).deliverSuccess(result);
                    }
                });
    }

    /**
     * QQ SSO 登录
     */
    private void SSOLogin() {
        iUiListener = new BaseUiListener();

        Activity activity = activityRef.get();
        if (activity != null) {
            mTencent.login(activity, AuthConfig.getInstance().getDisplay(), iUiListener);
        }
    }

    @Override
    public void login(Activity activity) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();

        mTencent = Tencent.createInstance(AuthConfig.getInstance().getPackageName(), appContext);
        // SDK login starts only when the SDK's stored session is not valid; otherwise this call
        // only logs the SDK out.
        if (!mTencent.isSessionValid()) {
            SSOLogin();
        } else {
            mTencent.logout(appContext);
        }
    }

    @Override
    public void logout() {
        if (mTencent != null) {
            mTencent.logout(appContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the SDK, which dispatches it to iUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }

    /**
     * QQ SSO 登录回调
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onCancel() {
            YDLoginManager.getInstance(appContext).deliverCancel();
        }

        @Override
        public void onComplete(Object response) {
            // A null or empty response from the SDK is reported as an unknown error, and no cookie
            // request is made.
            if (response == null) {
                deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                return;
            }

            String accessToken = jsonResponse.optString("access_token");
            String expiresIn = jsonResponse.optString("expires_in");
            // The openid is URL-encoded before it is both stored in the SDK and sent to the
            // server.
            String openid = StringUtil.URLEncodeUTF8(jsonResponse.optString("openid"));

            // The token and id are saved in the SDK only when all three fields are present, but
            // the cookie request below runs either way.
            if (!TextUtils.isEmpty(accessToken)
                    && !TextUtils.isEmpty(expiresIn)
                    && !TextUtils.isEmpty(openid)) {
                mTencent.setAccessToken(accessToken, expiresIn);
                mTencent.setOpenId(openid);
            }

            getSSOLoginInfo(accessToken, openid);
        }

        @Override
        public void onError(UiError e) {
            deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
        }
    }
}
