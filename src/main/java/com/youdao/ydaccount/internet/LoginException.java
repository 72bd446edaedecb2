/*
 * Carries a login failure as an ERROR_CODE plus an optional text message. Codes cover server
 * replies, local network failures and WeChat results. getErrorMessage() returns the explicit
 * message when one was set and otherwise a fixed Chinese text chosen by code. getLoginErrorCode()
 * returns the numeric code as a string.
 */
package com.youdao.ydaccount.internet;

import android.text.TextUtils;

public class LoginException extends Exception {

    private ERROR_CODE errorCode;

    /**
     * Each constant wraps its numeric code as text, and toString() returns that text, so
     * PASSWORD_ERROR gives "460". LoginVolley matches server tpcode values against these strings
     * by prefix.
     */
    public static enum ERROR_CODE {

        UNKNOWN("-1"),

        // 服务器端错误码
        MULTIPLE_TIMES_ERROR("412"),
        USER_NOT_EXIST("420"),
        ACCOUNT_LOCKED("422"),
        PASSWORD_ERROR("460"),
        SERVER_ERROR_1("500"),
        SERVER_ERROR_2("503"),

        // 本地错误码
        NETWORK_ERROR("1001"),
        TIMEOUT_ERROR("1002"),

        // 微信错误码
        WX_AUTH_DENIED("2001"),
        WX_USER_CANCEL("2002"),
        WX_AUTH_FAILED("40029"),

        // 本地错误码
        PROFILE_ERROR("1024");

        private String code;

        private ERROR_CODE(String s) {
            code = s;
        }

        public String toString() {
            return code;
        }
    }

    /**
     * Passes no message to Exception, so getMessage() stays null and callers read
     * getErrorMessage() instead.
     */
    public LoginException(ERROR_CODE errorCode) {
        this.errorCode = errorCode;
    }

    private String errorMessage;

    /**
     * A message set through the two-argument constructor or setErrorMessage wins when it is
     * non-empty. Otherwise the code picks the text, and UNKNOWN, which has no case, falls to the
     * generic default. errorCode must not be null here, since switching on a null enum throws.
     */
    public String getErrorMessage() {
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        }
        String errorStr;
        switch (errorCode) {
            case ACCOUNT_LOCKED:
                errorStr = "账户被锁定";
                break;
            case MULTIPLE_TIMES_ERROR:
                errorStr = "登录错误超过6次，请稍候";
                break;
            case NETWORK_ERROR:
                errorStr = "网络错误";
                break;
            case TIMEOUT_ERROR:
                errorStr = "连接超时";
                break;
            case PASSWORD_ERROR:
                errorStr = "账号或密码错误";
                break;
            case SERVER_ERROR_1:
            case SERVER_ERROR_2:
                errorStr = "服务器错误";
                break;
            case USER_NOT_EXIST:
                errorStr = "用户名不存在";
                break;
            case WX_AUTH_DENIED:
                errorStr = "微信用户拒绝授权";
                break;
            case WX_USER_CANCEL:
                errorStr = "微信用户取消登录";
                break;
            case WX_AUTH_FAILED:
                errorStr = "微信授权错误";
                break;
            case PROFILE_ERROR:
                errorStr = "用户信息获取错误，请重试";
                break;
            default:
                errorStr = "登录错误";
                break;
        }
        return errorStr;
    }

    public String getLoginErrorCode() {
        return errorCode.toString();
    }

    public void setErrorCode(ERROR_CODE errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public LoginException(ERROR_CODE errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
