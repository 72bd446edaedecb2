/*
 * Header-returning request driven by a RequestSpec. Headers and form parameters come from the
 * spec, and Set-Cookie values are saved under the spec's URL. The base class's timing hook is
 * forwarded to VolleyManager.notifyTiming with the listener chosen when the request was built.
 */
package app.volley;

import com.android.volley.AuthFailureError;

import java.util.Map;

class CookieResponseRequest extends ExpiryCachingRequest {
    final VolleyManager manager;
    final RequestSpec spec;
    final VolleyManager.TimingListener timingListener;

    CookieResponseRequest(VolleyManager volleyManager, int method, String url,
                          com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener,
                          RequestSpec spec, VolleyManager.TimingListener timingListener) {
        super(method, url, responseListener, errorListener);
        this.manager = volleyManager;
        this.spec = spec;
        this.timingListener = timingListener;
    }

    @Override
    protected void onHeaders(Map<String, String> headers) {
        // The base hook runs first, then cookies are stored while the response is still being
        // parsed, so they are saved before the listener sees the result.
        super.onHeaders(headers);
        this.manager.storeCookies(this.spec.getURL(), headers);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.spec.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return this.spec.getParams();
    }

    @Override
    protected void onExpiry(long ttlMillis, int statusCode) {
        this.manager.notifyTiming(this.timingListener, this.spec.getURL(), ttlMillis, statusCode);
    }
}
