/*
 * Adds the logged-in user's cookie string as a Cookie header to each request, read fresh from the
 * user manager on every call.
 */
package com.youdao.reciteword.network.retrofit.interceptor;

import android.text.TextUtils;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.ydaccount.login.YDUserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加Cookie拦截器
 */
public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        String cookieStr = YDUserManager.getInstance(WordApplication.getInstance()).getCookieString();
        // Logs only whether a cookie exists, never its value.
        Logger.infoWithTag("Cookie", TextUtils.isEmpty(cookieStr) ? "empty" : "set");
        if (!TextUtils.isEmpty(cookieStr)) {
            // addHeader appends, so a Cookie header already on the request stays alongside this
            // one.
            requestBuilder.addHeader("Cookie", cookieStr);
        }
        return chain.proceed(requestBuilder.build());
    }
}
