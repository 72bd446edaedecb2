package app.volley;

import java.io.File;

/**
 * Settings VolleyManager reads when it builds its queue and sends requests. The Builder holds the
 * defaults: no cache dir (VolleyFactory then picks its "volley" cache dir), cache size 0 (the
 * cache's own default size), no timing listener, and Volley's default timeout and retry count.
 */
public class RequestConfig {
    private final File cacheDir;
    private final int cacheSize;
    private final VolleyManager.TimingListener timingListener;
    private final int defaultTimeoutMs;
    private final int defaultRetries;

    private RequestConfig(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.cacheSize = builder.cacheSize;
        this.timingListener = builder.timingListener;
        this.defaultTimeoutMs = builder.defaultTimeoutMs;
        this.defaultRetries = builder.defaultRetries;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public VolleyManager.TimingListener getTimingListener() {
        return timingListener;
    }

    public int getDefaultTimeoutMs() {
        return defaultTimeoutMs;
    }

    public int getDefaultRetries() {
        return defaultRetries;
    }

    public static class Builder {
        private File cacheDir = null;
        private int cacheSize = 0;
        private VolleyManager.TimingListener timingListener = null;
        // Volley's own defaults (DefaultRetryPolicy)
        private int defaultTimeoutMs = com.android.volley.DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        private int defaultRetries = com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES;

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
