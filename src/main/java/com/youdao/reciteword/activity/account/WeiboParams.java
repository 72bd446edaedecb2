/*
 * Login parameters that select the WEIBO login type for YDLoginManager.login; nothing else is
 * overridden.
 */
package com.youdao.reciteword.activity.account;

import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;

class WeiboParams extends Params {

    final LoginActivity activity;

    WeiboParams(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public YDLoginManager.LoginType getLoginType() {
        return YDLoginManager.LoginType.WEIBO;
    }
}
