/*
 * Re-evaluates both fields on every text change in either box. It enables the login button only
 * when the email passes isEmailValid and the password is non-empty. The before and after hooks do
 * nothing.
 */
package com.youdao.reciteword.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

class NeteaseTextWatcher implements TextWatcher {

    final NeteaseLoginActivity activity;

    NeteaseTextWatcher(NeteaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.isEmailValid(activity.accountEdit.getText().toString()) && activity.isPasswordValid(activity.passwordEdit.getText().toString())) {
            activity.loginButton.setEnabled(true);
        } else {
            activity.loginButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
