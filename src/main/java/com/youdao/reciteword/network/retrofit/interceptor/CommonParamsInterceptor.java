/*
 * OkHttp interceptor that appends every device parameter to each request's query string, keeping
 * the method, body and existing query parameters.
 */
package com.youdao.reciteword.network.retrofit.interceptor;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.youdao.reciteword.core.env.DeviceInfo;
import com.youdao.reciteword.core.env.DeviceInfoHolder;

/**
 * 通用参数拦截器
 */
public class CommonParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();

        // Scheme and host are set to the values the URL already has.
        httpUrlBuilder.scheme(request.url().scheme());
        httpUrlBuilder.host(request.url().host());

        DeviceInfo infoHolder = DeviceInfoHolder.getInstance();
        // The cast needs toParamMap to return a HashMap; any other Map type throws
        // ClassCastException here.
        HashMap<String, String> commonParams = (HashMap<String, String>) infoHolder.toParamMap();
        // Values go in as already encoded, and HashMap order is unspecified, so parameter order
        // may vary. A key already in the URL is added again, not replaced.
        for (String key : commonParams.keySet()) {
            httpUrlBuilder.addEncodedQueryParameter(key, commonParams.get(key));
        }

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.method(request.method(), request.body());
        requestBuilder.url(httpUrlBuilder.build());
        return chain.proceed(requestBuilder.build());
    }
}
