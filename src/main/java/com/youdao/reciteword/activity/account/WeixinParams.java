/*
 * Login parameters that report Weixin as the login type to the account library.
 */
package com.youdao.reciteword.activity.account;

import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;

class WeixinParams extends Params {
  final LoginActivity activity;

  WeixinParams(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public YDLoginManager.LoginType getLoginType() {
    return YDLoginManager.LoginType.WEIXIN;
  }
}
