package app.volley;

import com.youdao.ydvolley.AuthFailureError;

import java.util.Map;

class CookieResponseRequest extends ExpiryCachingRequest {
    final VolleyManager manager;
    final RequestSpec spec;
    final VolleyManager.TimingListener timingListener;

    CookieResponseRequest(VolleyManager volleyManager, int method, String url,
                          com.youdao.ydvolley.l.b_2 responseListener, com.youdao.ydvolley.l.a_2 errorListener,
                          RequestSpec spec, VolleyManager.TimingListener timingListener) {
        super(method, url, responseListener, errorListener);
        this.manager = volleyManager;
        this.spec = spec;
        this.timingListener = timingListener;
    }

    @Override
    protected void onHeaders(Map<String, String> headers) {
        // Runs the base hook first (a no-op in ExpiryCachingRequest), then stores cookies under
        // the spec URL.
        super.onHeaders(headers);
        this.manager.storeCookies(this.spec.getURL(), headers);
    }

    @Override
    public Map<String, String> f() throws AuthFailureError {
        return this.spec.getHeaders();
    }

    @Override
    protected Map<String, String> h() throws AuthFailureError {
        return this.spec.getParams();
    }

    /**
     * Required override, because the base throws; a null listener makes notifyTiming report
     * nothing.
     */
    @Override
    protected void onExpiry(long ttlMillis, int statusCode) {
        this.manager.notifyTiming(this.timingListener, this.spec.getURL(), ttlMillis, statusCode);
    }
}
