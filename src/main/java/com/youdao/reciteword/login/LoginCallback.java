/*
 * Handles the results of an account-SDK login for a BaseActivity. An error dismisses the loading
 * dialog and shows a toast, and SSO completion shows a loading dialog with a message. On success,
 * the JSON response is parsed and HttpManager is asked for the user status. A LoginSubscriber
 * handles that status, and it reads this object's fields to finish the login. Each callback does
 * nothing when the activity is null or already finishing.
 */
package com.youdao.reciteword.login;

import android.widget.Toast;

import com.google.gson.Gson;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.model.httpResponseModel.LoginResponse;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;

public class LoginCallback implements YDLoginManager.LoginListener<String> {

    /**
     * Package-private, so LoginSubscriber can use the activity for dialogs and the SDK logout, and
     * can call the success callback.
     */
    BaseActivity activity;
    LoginSuccessListener callback;

    public LoginCallback(BaseActivity activity, LoginSuccessListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(LoginException e) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSSOComplete() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.showLoadingDialogWithMessage(activity.getString(2131755141));
    }

    @Override
    public void onSuccess(String resp) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Gson gson = new Gson();
        // The parsed response travels with the subscriber, so the login stats can record where the
        // login came from.
        LoginResponse loginResponse = gson.fromJson(resp, LoginResponse.class);
        HttpManager.getInstance().fetchUserStatus(new LoginSubscriber(this, loginResponse));
    }

    public interface LoginSuccessListener {
        void onLoginSuccess();
    }
}
