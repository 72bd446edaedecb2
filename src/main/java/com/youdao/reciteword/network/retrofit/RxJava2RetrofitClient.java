/*
 * Builds Retrofit service proxies the same way as the RxJava 1 client, but with the RxJava 2 call
 * adapter, so services return RxJava 2 types. Each call makes a new OkHttp client with the
 * common-params and cookie interceptors, lets AppInitHelper.configureClient adjust it, and stores
 * the resulting Retrofit in a field that holds only the latest instance. There is no default base
 * URL and no default Gson converter, so callers pass both.
 */
package com.youdao.reciteword.network.retrofit;

import com.youdao.reciteword.network.retrofit.interceptor.CommonParamsInterceptor;
import com.youdao.reciteword.network.retrofit.interceptor.CookieInterceptor;
import com.youdao.reciteword.network.retrofit.interceptor.DownloadProgressInterceptor;
import com.youdao.reciteword.network.retrofit.interceptor.ProgressListener;
import com.youdao.reciteword.util.AppInitHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxJava2RetrofitClient {

    /**
     * The holder defers creation to the first getInstance call and needs no locking.
     */
    private static class SingletonHolder {
        private static final RxJava2RetrofitClient INSTANCE = new RxJava2RetrofitClient();
    }

    private Retrofit retrofit;

    public static RxJava2RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RxJava2RetrofitClient() {
    }

    public <T> T createService(Class<T> tClass, String baseUrl, Converter.Factory convertFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new CookieInterceptor());

        AppInitHelper.configureClient(builder);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);

        // A null factory leaves only Retrofit's built-in converters, so the services must declare
        // raw body types.
        if (convertFactory != null) {
            retrofitBuilder.addConverterFactory(convertFactory);
        }

        retrofit = retrofitBuilder.build();
        return retrofit.create(tClass);
    }

    public <T> T createService(Class<T> tClass, String baseUrl, ProgressListener progressListener) {
        // Download variant with 30-second connect, read and write timeouts and no converter
        // factory.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new CookieInterceptor()
                );
        // The progress interceptor is optional and added after the cookie interceptor; with a null
        // listener it is left out entirely.
        if(progressListener!=null){
            builder.addInterceptor(new DownloadProgressInterceptor(progressListener));
        }

        // Sees the builder with all interceptors above already in place.
        AppInitHelper.configureClient(builder);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);

        retrofit = retrofitBuilder.build();
        return retrofit.create(tClass);
    }
}
