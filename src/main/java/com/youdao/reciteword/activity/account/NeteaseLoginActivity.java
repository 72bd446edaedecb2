/*
 * Email and password login screen. NeteaseTextWatcher enables the login button only while the
 * email passes isEmailValid and the password is non-empty. A click re-checks the trimmed input,
 * shows a loading dialog and starts YDLoginManager login with NeteaseParams; NeteaseLoginListener
 * handles the outcome. The register text opens a web page.
 */
package com.youdao.reciteword.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.ydaccount.login.YDLoginManager;

import java.util.regex.Pattern;

public class NeteaseLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are package-visible so that NeteaseTextWatcher can read them and toggle
     * loginButton.
     */
    @ViewId(R.id.et_email)
    AutoCompleteTextView accountEdit;
    @ViewId(R.id.et_password)
    EditText passwordEdit;
    @ViewId(R.id.btn_netease_login)
    Button loginButton;
    @ViewId(R.id.tv_register)
    private TextView registerView;

    private TextWatcher textWatcher = new NeteaseTextWatcher(this);

    /**
     * Left empty; listeners are attached in onAfterInit instead.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onAfterInit() {
        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_netease_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_netease_login:
                // Input is trimmed here, while the watcher reads untrimmed text. A password made
                // only of spaces therefore enables the button but is rejected as empty on click.
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (!validateInput(account, password)) {
                    return;
                }
                showLoadingDialogWithResId(R.string.logging_in);
                YDLoginManager.getInstance(getApplicationContext()).login(this, new NeteaseParams(NeteaseLoginActivity.this, account, password), new NeteaseLoginListener(NeteaseLoginActivity.this));
                break;

            case R.id.tv_register:
                // 进入到注册页面
                IntentNavigator.openWebUrl(context, "http://reg.example/reg/regClient.jsp?product=sample_client");
                break;

            default:
                break;
        }
    }

    private boolean validateInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(R.string.email_empty);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(R.string.password_empty);
            return false;
        } else if (account.contains(" ")) {
            ToastUtils.showToast(R.string.account_name_format_error);
            return false;
        } else if (!isEmailValid(account)) {
            ToastUtils.showToast(R.string.email_format_error);
            return false;
        }
        return true;
    }

    final boolean isEmailValid(String email) {
        if (TextUtils.isEmpty(email.trim())) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            return pattern.matcher(email).matches();
        }
    }

    final boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password);
    }
}
