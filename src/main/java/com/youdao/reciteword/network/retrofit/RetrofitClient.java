/*
 * Builds Retrofit service proxies for RxJava 1 through a lazily created singleton. Each
 * createService call makes a fresh OkHttp client with the common-params and cookie interceptors,
 * passes the builder to AppInitHelper.configureClient, and then builds a Retrofit instance on it.
 * The retrofit field keeps only the most recently built instance. subscribe moves work onto io
 * threads and delivers results on the main thread. downloadAndVerify plugs ChecksumFilter into
 * that path, so a downloaded body is saved and imported before the subscriber sees a boolean.
 */
package com.youdao.reciteword.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.youdao.reciteword.file.FileHelper;
import com.youdao.reciteword.network.retrofit.interceptor.CommonParamsInterceptor;
import com.youdao.reciteword.network.retrofit.interceptor.CookieInterceptor;
import com.youdao.reciteword.network.retrofit.interceptor.DownloadProgressInterceptor;
import com.youdao.reciteword.network.retrofit.interceptor.ProgressListener;
import com.youdao.reciteword.util.AppInitHelper;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    // 全局主机地址
    private static final String BASE_URL = "http://api.dict.example/";

    /**
     * The holder class is loaded only on the first getInstance call, which makes creation lazy and
     * thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    private Retrofit retrofit;

    public static RetrofitClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RetrofitClient() {
    }

    public <T> T createService(Class<T> tClass) {
        // Uses the fixed API host as the base URL.
        return createService(tClass, BASE_URL);
    }

    public <T> T createService(Class<T> tClass, String baseUrl) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted names,
        // instead of throwing.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        return createService(tClass, baseUrl, GsonConverterFactory.create(gson));
    }

    public <T> T createService(Class<T> tClass, String baseUrl, Converter.Factory convertFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new CookieInterceptor());

        // Called after the interceptors are added, so it receives a builder that already has them.
        AppInitHelper.configureClient(builder);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl);

        // With a null factory only Retrofit's built-in converters apply, so service methods must
        // use raw types such as ResponseBody.
        if (convertFactory != null) {
            retrofitBuilder.addConverterFactory(convertFactory);
        }

        retrofit = retrofitBuilder.build();
        return retrofit.create(tClass);
    }

    /**
     * Download variant: it adds 30-second read and write timeouts and a progress interceptor, and
     * sets no converter, so the services return raw bodies.
     */
    public <T> T createService(Class<T> tClass, String baseUrl, ProgressListener progressListener) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new DownloadProgressInterceptor(progressListener))
                .addInterceptor(new CookieInterceptor()
                );

        AppInitHelper.configureClient(builder);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl);

        retrofit = retrofitBuilder.build();
        return retrofit.create(tClass);
    }

    /**
     * 简化线程的切换，在后台线程订阅，在主线程观察
     * @param o  Observable
     * @param s  Subscriber
     * @param <T> T
     */
    public <T> void subscribe(Observable<T> o, Subscriber<T> s) {
        // Both subscription and unsubscription happen on the io scheduler, and callbacks reach the
        // subscriber on the Android main thread.
        o.subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public <T> void downloadAndVerify(Observable o, Subscriber s, File parent, String unZipDir, String md5) {
        // The subscriber receives false when saving or importing fails, rather than an error.
        subscribe(o.map(new ChecksumFilter(parent, unZipDir, md5)), s);
    }


    /**
     * 校验文件合法性的 Map 操作符
     */
    public class ChecksumFilter implements Func1<ResponseBody, Boolean> {

        private File parent;
        private String unZipDir;
        private String md5;

        public ChecksumFilter(File parent, String unZipDir, String md5) {
            this.parent = parent;
            this.unZipDir = unZipDir;
            this.md5 = md5;
        }

        @Override
        public Boolean call(ResponseBody response) {
            // The && short-circuit means the words are imported, with the md5 passed along, only
            // after the body was saved successfully.
            return FileHelper.saveResponseToFile(response, parent, unZipDir) && FileHelper.importWords(unZipDir, md5);
        }
    }
}
