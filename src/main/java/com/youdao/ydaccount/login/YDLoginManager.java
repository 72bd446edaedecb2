/*
 * Singleton entry point that runs one login at a time and relays the results to the caller.
 * login() stores the Params and listener, creates the BaseLogin subclass named by the login type
 * through reflection and starts it. That subclass reads the Params back through getParams() and
 * reports through deliverCancel, deliverError, deliverSSOComplete and deliverSuccess. A success
 * first reloads the profile, and an error, a cancel or a profile success all drop the per-login
 * references.
 */
package com.youdao.ydaccount.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.config.AuthConfig;

import com.youdao.ydaccount.constant.LoginConsts;
import com.youdao.ydaccount.internet.CommonInfo;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.internet.LoginVolley;
import com.youdao.ydaccount.profile.BaseProfile;
import com.youdao.ydaccount.profile.YDProfileManager;

/**
 * 有道账号登录入口
 */

public class YDLoginManager {

    public enum LoginType {
        /**
         * Each value's string is a simple class name that login() loads from this package, so
         * renaming a login class needs the matching string here.
         */
        NETEASE("NetEaseLogin"), QQ("QQLogin"), WEIBO("WeiBoLogin"), WEIXIN("WeiXinLogin");

        private String name;

        LoginType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Created once with the first caller's context; contexts passed to getInstance later are
     * ignored.
     */
    private static YDLoginManager loginManager;
    private static Context sContext;

    private BaseLogin baseLogin;
    private LoginListener<String> loginListener;
    private Params params;

    public static synchronized YDLoginManager getInstance(Context context) {
        if (loginManager == null) {
            loginManager = new YDLoginManager(context);
        }
        return loginManager;
    }

    private YDLoginManager(Context context) {
        // Keeps the application context and starts the network layer once per process.
        this.sContext = context.getApplicationContext();
        LoginVolley.init(sContext);
    }

    public boolean isLogin() {
        return YDUserManager.getInstance(sContext).isLogin();
    }

    /**
     * Maps the stored session type back to a LoginType: "urstoken" gives NETEASE, the QQ app
     * secret or "qq" gives QQ, and the Weibo source or "tsina" gives WEIBO. Any other value,
     * including an empty one, gives null, and WEIXIN is never returned.
     */
    public LoginType getLoginType() {
        String loginType = YDUserManager.getInstance(sContext).getType();
        if (TextUtils.isEmpty(loginType)) return null;

        if (loginType.equals("urstoken")) {
            return LoginType.NETEASE;
        } else if (loginType.equals(AuthConfig.getInstance().getAppSecret()) ||
                loginType.equals("qq")) {
            return LoginType.QQ;
        } else if (loginType.equals(AuthConfig.getInstance().getSource()) ||
                loginType.equals("tsina")) {
            return LoginType.WEIBO;
        } else {
            return null;
        }
    }

    public Params getParams() {
        return params;
    }

    /**
     * Profile reload whose outcome is ignored; it runs after cookie checks.
     */
    private void updateProfile() {
        YDProfileManager.getInstance(sContext).update(new NetworkListener<BaseProfile>() {
            @Override
            public void onError(LoginException e) {
            }

            @Override
            public void onSuccess(BaseProfile result) {
            }
        });
    }

    public void setCommonInfo(String version, String keyfrom, String model, String mid,
                              String imei, String vendor, String screen, String abtest) {
        CommonInfo.getInstance().setVersion(version);
        CommonInfo.getInstance().setKeyfrom(keyfrom);
        CommonInfo.getInstance().setModel(model);
        CommonInfo.getInstance().setMid(mid);
        CommonInfo.getInstance().setImei(imei);
        CommonInfo.getInstance().setVendor(vendor);
        CommonInfo.getInstance().setScreen(screen);
        CommonInfo.getInstance().setAbtest(abtest);
    }

    public void register() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LoginConsts.URL_REG_163));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    public void forgetPwd() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LoginConsts.URL_FORGET_163));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    /**
     * Same path as refreshCookie(null, ...), which falls back to the stored persistent cookie.
     */
    public void isLogin(CookieListener cookieListener) {
        refreshCookie(null, cookieListener);
    }

    /**
     * 刷新 cookie。如果当前登录状态，无需 cookie，直接传 null。
     * 或者想要测试 cookie 是否过期，需要重新登录，也可以传递 null
     */
    public void refreshCookie(String responseCookie, final CookieListener cookieListener) {
        // set persist cookie
        if (TextUtils.isEmpty(responseCookie)) {
            // With no cookie passed, the stored DICT-PC value is used instead; if that is empty
            // too, onFailure fires without a request.
            responseCookie = YDUserManager.getInstance(sContext).getPersistCookie();
            // if still empty of cookie, just assume login fail
            if (TextUtils.isEmpty(responseCookie)) {
                cookieListener.onFailure();
                return;
            }
        }

        LoginLoader.refreshCookie(sContext, responseCookie, new NetworkListener<String>() {
            @Override
            public void onError(LoginException e) {
                // A failed refresh still reports logged-in while YDUserManager holds a full set of
                // session values, and the profile is reloaded in that case.
                if(YDUserManager.getInstance(sContext).isLogin()) {
                    cookieListener.onFailureAndLoggedIn();
                    updateProfile();
                } else {
                    cookieListener.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {
                cookieListener.onSuccess();
                updateProfile();
            }
        });
    }

    /**
     * Clears the state of the current login, so a finished attempt no longer reaches its listener.
     */
    private void releaseRefs() {
        params = null;
        baseLogin = null;
        loginListener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseLogin != null) {
            baseLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登录逻辑
     */
    public void login(Activity activity, Params params, LoginListener<String> listener) {
        // These fields are set before the login class is created, because its login() may read
        // getParams() straight away.
        this.params = params;
        this.loginListener = listener;

        try {
            // The class name is this package plus LoginType.toString(). A missing class, a failed
            // cast or a null login type all end in the catch.
            Class<?> clazz = Class.forName("com.youdao.ydaccount.login." +
                    params.getLoginType().toString());

            baseLogin = (BaseLogin) clazz.newInstance();
            baseLogin.login(activity);
        } catch (Exception e) {
            e.printStackTrace();

            // Reflection failures go through deliverError, which also clears the stored params and
            // listener.
            YDLoginManager.getInstance(sContext).deliverError(
                    new LoginException(LoginException.ERROR_CODE.UNKNOWN, e.getMessage()));
        }
    }

    /**
     * Clears the profile and the saved session first; the provider logout runs only while a login
     * object is still held, and releaseRefs clears it after each finished login.
     */
    public void logout() {
        YDProfileManager.getInstance(sContext).clear();
        YDUserManager.getInstance(sContext).logout();
        if (baseLogin != null) {
            baseLogin.logout();
        }
    }

    /**
     * A cancel clears the state without calling the listener.
     */
    public void deliverCancel() {
        releaseRefs();
    }

    public void deliverError(LoginException e) {
        if (loginListener != null) {
            loginListener.onError(e);
        }
        releaseRefs();
    }

    public void deliverSSOComplete() {
        if (loginListener != null) {
            loginListener.onSSOComplete();
        }
    }

    /**
     * The caller hears of success only after the profile loads; if loading fails, the new session
     * is logged out and the error is delivered instead.
     */
    public void deliverSuccess(final String response) {
        YDProfileManager.getInstance(sContext).update(new NetworkListener<BaseProfile>() {
            @Override
            public void onError(LoginException e) {
                logout();
                deliverError(e);
            }

            @Override
            public void onSuccess(BaseProfile result) {
                if (loginListener != null) {
                    loginListener.onSuccess(response);
                }
                releaseRefs();
            }
        });
    }

    public interface LoginListener<T> {
        void onError(LoginException e);
        void onSuccess(T result);
        void onSSOComplete();
    }

    public interface NetworkListener<T> {
        void onError(LoginException e);
        void onSuccess(T result);
    }

    public interface CookieListener {
        void onFailure();
        void onFailureAndLoggedIn();
        void onSuccess();
    }
}
