package com.youdao.ydaccount.login;

import android.app.Activity;
import android.content.Intent;

/**
 * 登录方式的基类。YDLoginManager.login() 按 LoginType 的名字反射创建子类，所以子类需要公开的无参构造。
 * Login types without an SDK session (NetEase, WeiXin) keep the default logout and result handling,
 * which have nothing to do.
 */
public abstract class BaseLogin {

    public abstract void login(Activity activity);

    public void logout() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
