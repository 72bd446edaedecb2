/*
 * Login parameters that report QQ as the login type to the account library.
 */
package com.youdao.reciteword.activity.account;

import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;

class QqParams extends Params {
  final LoginActivity activity;

  QqParams(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public YDLoginManager.LoginType getLoginType() {
    return YDLoginManager.LoginType.QQ;
  }
}
