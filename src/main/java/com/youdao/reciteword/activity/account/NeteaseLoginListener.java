/*
 * Handles the result of the login started by NeteaseLoginActivity. On success it shows a toast,
 * closes the dialog and finishes with RESULT_OK for the caller. On error it shows the returned
 * message and keeps the screen open for another try.
 */
package com.youdao.reciteword.activity.account;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;

class NeteaseLoginListener implements YDLoginManager.LoginListener<String> {

    final NeteaseLoginActivity activity;

    NeteaseLoginListener(NeteaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSSOComplete() {
    }

    @Override
    public void onSuccess(String result) {
        ToastUtils.showToast(R.string.login_success);
        activity.dismissLoadingDialog();

        activity.setResult(NeteaseLoginActivity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(LoginException e) {
        ToastUtils.showToastText(e.getErrorMessage());
        activity.dismissLoadingDialog();
    }
}
