/*
 * Process-wide entry point for HTTP work over Volley. init stores the application context and a
 * RequestConfig, or a default one when null; getInstance then lazily builds the queue, image
 * loader and timing listener from them, and throws IllegalStateException if init has not run.
 * requestString and requestHeaders wrap a RequestSpec and callback in cookie-aware requests, and
 * enqueue applies timeout, retry, cache and tag settings. The requests call back into storeCookies
 * and notifyTiming while parsing and after delivery.
 */
package app.volley;

import android.content.Context;
import android.text.TextUtils;

import app.cookie.CookieManager;
import app.cookie.ValueSetter;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class VolleyManager {
    private static VolleyManager instance;
    private static Context appContext;
    private static RequestConfig config;

    /**
     * Receives one report per finished request: the URL, the network time in milliseconds, and a
     * status where 1 means success and 417 means no response arrived.
     */
    public interface TimingListener {
        void recordTiming(String url, long ttlMillis, int statusCode);
    }

    private com.android.volley.RequestQueue requestQueue;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private TimingListener timingListener = null;

    private ValueSetter cookieStore = new CookieSaver(this);

    public interface ResponseCallback<T> {
        void onError(VolleyError volleyError);

        void onSuccess(T t);
    }

    private VolleyManager() {
        checkInitialized();
        requestQueue = VolleyFactory.createQueue(appContext, config.getCacheDir(), config.getCacheSize());
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, com.youdao.ydimage.c_2.a());
        timingListener = config.getTimingListener();
    }

    /**
     * The synchronized method and the inner block both lock VolleyManager.class, so concurrent
     * first calls still build only one instance.
     */
    public static synchronized VolleyManager getInstance() {
        VolleyManager volleyManager;
        synchronized (VolleyManager.class) {
            if (instance == null) {
                instance = new VolleyManager();
            }
            volleyManager = instance;
        }
        return volleyManager;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    private void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("VolleyManager.init method must be invoked before used.");
        }
    }

    public com.android.volley.toolbox.ImageLoader getImageLoader() {
        checkInitialized();
        return imageLoader;
    }

    public com.android.volley.RequestQueue getRequestQueue() {
        checkInitialized();
        return requestQueue;
    }

    /**
     * cancelAll runs first and goes through checkInitialized, so this must be called while the
     * context is still set; afterwards isInitialized is false and getInstance throws until init
     * runs again.
     */
    public void release() {
        cancelAll();
        requestQueue.stop();
        requestQueue = null;
        appContext = null;
        instance = null;
    }

    public static void init(Context appContext) {
        init(appContext, null);
    }

    public static void init(Context appContext, RequestConfig config) {
        // The old instance is released before the new context is stored, because release clears
        // appContext and would otherwise wipe the value set below.
        if (instance != null) {
            instance.release();
        }
        VolleyManager.appContext = appContext.getApplicationContext();
        VolleyManager.config = config;
        if(config == null){
            VolleyManager.config = new RequestConfig.Builder().build();
        }
        CookieManager.init(appContext);
    }

    public void requestString(RequestSpec spec, ResponseCallback<String> callback) {
        requestString(spec, callback, timingListener);
    }

    public void requestString(RequestSpec spec, ResponseCallback<String> callback, TimingListener timingListener) {
        int method = spec.getMethod();
        String url = spec.getURL();

        com.android.volley.Response.Listener successListener = new StringSuccessListener(this, callback);
        com.android.volley.Response.ErrorListener errorListener = new StringErrorListener(this, callback);

        Request request = new CookieStringRequest(this, method, url, successListener, errorListener, spec, timingListener);
        this.enqueue(spec,request);

    }

    public void requestHeaders(RequestSpec spec, ResponseCallback<HeaderResponse> callback) {
        requestHeaders(spec, callback, timingListener);
    }

    public void requestHeaders(RequestSpec spec, ResponseCallback<HeaderResponse> callback, TimingListener timingListener) {
        int method = spec.getMethod();
        String url = spec.getURL();

        com.android.volley.Response.Listener successListener = new ResponseSuccessListener(this, callback);
        com.android.volley.Response.ErrorListener errorListener = new ResponseErrorListener(this, callback);

        Request request = new CookieResponseRequest(this, method, url, successListener, errorListener, spec, timingListener);
        this.enqueue(spec,request);
    }

    final void notifyTiming(TimingListener timingListener, String url, long ttlMillis, int statusCode) {
        // Reports are dropped when there is no listener, the URL is empty, or the time is
        // negative; a time of 0 still passes here.
        if (timingListener != null && !TextUtils.isEmpty(url) && 0 <= ttlMillis) {
            timingListener.recordTiming(url, ttlMillis, statusCode);
        }
    }

    /**
     * store cookies from response
     */
    void storeCookies(String url, Map<String, String> headers) {
        // store value
        if (headers != null && headers.containsKey("Set-Cookie")) {
            // Only the entry under the exact key Set-Cookie is read, and a missing or empty value
            // stores nothing.
            String value = headers.get("Set-Cookie");
            if (!TextUtils.isEmpty(value)) {
                cookieStore.set(url, headers.get("Set-Cookie"));
            }
        }
    }

    private void enqueue(RequestSpec spec,Request request){
        // 超时，重试机制
        int timeoutMs = spec.getTimeoutMs();
        // Spec values below zero fall back to the config; RequestSpec's defaults give -1 for the
        // timeout, so the config timeout is used, and 1 retry.
        if (timeoutMs < 0)
            timeoutMs = config.getDefaultTimeoutMs();

        int retries = spec.getNumRetries();
        if(retries < 0)
            retries = config.getDefaultRetries();

        // With backoff multiplier 1.0, DefaultRetryPolicy doubles the timeout on each retry, for
        // example 2500 ms and then 5000 ms.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs,
                retries,
                1.0F));

        // This overrides CachingRequest's constructor default of no caching, so the spec decides;
        // the tag defaults to the spec's URL.
        request.setShouldCache(spec.shouldCache());
        request.setTag(spec.getTag());
        this.addToQueue(request);
    }
    
    public <T> void addToQueue(Request<T> request){
        this.getRequestQueue().add(request);
    }

    /**
     * Cancel all queued requests
     */
    public void cancelAll() {
        this.getRequestQueue().cancelAll(new AcceptAllFilter(this));
    }

    /**
     * Copies the map into BasicHeader objects in the map's iteration order; the map must not be
     * null because its size is read first, and an empty map gives an empty array.
     */
    public static Header[] toHeaders(Map<String, String> headers) {
        Header[] result = new Header[headers.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            result[i] = new BasicHeader(entry.getKey(), entry.getValue());
            ++i;
        }

        return result;
    }
}
