/*
 * Finishes a login by consuming the user-status string that is fetched after the account SDK
 * succeeds. It shows the activity's loading dialog when the request starts and dismisses it on
 * completion or error. On a request error, or when the updated user info still has no id, it
 * records a failed "login" stat and logs out of the account SDK. Otherwise it records a successful
 * "login" stat and calls the callback's onLoginSuccess, if a callback was supplied. All UI and
 * logout work goes through the activity held by the LoginCallback.
 */
package com.youdao.reciteword.login;

import android.text.TextUtils;

import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.model.httpResponseModel.LoginResponse;
import com.youdao.reciteword.model.login.LoginUserInfo;
import com.youdao.ydaccount.login.YDLoginManager;

import rx.Subscriber;

import java.util.HashMap;
import java.util.Map;

class LoginSubscriber extends Subscriber<String> {

    final LoginCallback loginListener;
    final LoginResponse loginResponse;

    LoginSubscriber(LoginCallback loginListener, LoginResponse loginResponse) {
        this.loginListener = loginListener;
        this.loginResponse = loginResponse;
    }

    @Override
    public void onStart() {
        loginListener.activity.showLoadingDialog();
    }

    @Override
    public void onCompleted() {
        loginListener.activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        // This branch shows a toast instead of the LoginCallback error path, because the SDK login
        // itself succeeded and only the status fetch failed.
        loginListener.activity.dismissLoadingDialog();
        ToastUtils.showToast(2131755298);
        Map<String, String> map = new HashMap<>();
        map.put("type", loginResponse.getFormatFrom());
        map.put("result", "fail");
        Stats.trackAction("login", map);
        // Logging out keeps the account SDK from staying signed in while the app has no usable
        // user.
        YDLoginManager.getInstance(loginListener.activity).logout();
    }

    @Override
    public void onNext(String userStatus) {
        // The status string is stored in the shared LoginUserInfo first, and success is then
        // judged from that singleton rather than from the raw string.
        LoginUserInfo.getInstance().update(userStatus);
        // An empty id after the update counts as a failed login, handled the same way as a request
        // error except that no toast is shown.
        if (TextUtils.isEmpty(LoginUserInfo.getInstance().getId())) {
            Map<String, String> map = new HashMap<>();
            map.put("type", loginResponse.getFormatFrom());
            map.put("result", "fail");
            Stats.trackAction("login", map);
            YDLoginManager.getInstance(loginListener.activity).logout();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("type", loginResponse.getFormatFrom());
            map.put("result", "success");
            Stats.trackAction("login", map);
            // The callback is optional; a null listener still gets the success stat recorded.
            if (loginListener.callback != null) {
                loginListener.callback.onLoginSuccess();
            }
        }
    }
}
