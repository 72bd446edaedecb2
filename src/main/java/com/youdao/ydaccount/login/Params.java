/*
 * Abstract login request: subclasses must give the login type, while name, password and extra
 * headers default to empty values.
 */
package com.youdao.ydaccount.login;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录参数
 */
public abstract class Params {
    public abstract YDLoginManager.LoginType getLoginType();

    public String getUserName() {
        return "";
    }

    public String getPwd() {
        return "";
    }

    public Map<String, String> getAdditionalHeaders() {
        return new HashMap<>();
    }
}
