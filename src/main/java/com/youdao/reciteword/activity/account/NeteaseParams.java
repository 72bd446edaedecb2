/*
 * Carries the account and password typed into NeteaseLoginActivity to YDLoginManager.login and
 * marks the request with the NETEASE login type.
 */
package com.youdao.reciteword.activity.account;

import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;

class NeteaseParams extends Params {

    final NeteaseLoginActivity activity;

    /**
     * Stored as given; NeteaseLoginActivity trims both values before constructing this object.
     */
    final String userName;
    final String password;

    NeteaseParams(NeteaseLoginActivity activity, String userName, String password) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public YDLoginManager.LoginType getLoginType() {
        return YDLoginManager.LoginType.NETEASE;
    }

    @Override
    public String getPwd() {
        return this.password;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }
}
