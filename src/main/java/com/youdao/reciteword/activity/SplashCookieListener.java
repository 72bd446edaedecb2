/*
 * Forwards the result of the login manager's cookie step to SplashActivity.checkGuideAndNavigate,
 * passing true only on success and false for both failure callbacks, including failure while
 * already logged in.
 */
package com.youdao.reciteword.activity;

import com.youdao.ydaccount.login.YDLoginManager;

class SplashCookieListener implements YDLoginManager.CookieListener {

    final SplashActivity activity;

    SplashCookieListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.checkGuideAndNavigate(false);
    }

    @Override
    public void onFailureAndLoggedIn() {
        activity.checkGuideAndNavigate(false);
    }

    @Override
    public void onSuccess() {
        activity.checkGuideAndNavigate(true);
    }
}
