/*
 * String-returning counterpart of CookieResponseRequest. The spec supplies headers and parameters,
 * any Set-Cookie header is stored under the spec's URL during parsing, and timing reports go to
 * VolleyManager.notifyTiming.
 */
package app.volley;

import com.android.volley.AuthFailureError;

import java.util.Map;

class CookieStringRequest extends ExpiryStringRequest {
    final VolleyManager manager;
    final RequestSpec spec;
    final VolleyManager.TimingListener timingListener;

    CookieStringRequest(VolleyManager volleyManager, int method, String url,
                        com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener,
                        RequestSpec spec, VolleyManager.TimingListener timingListener) {
        super(method, url, responseListener, errorListener);
        this.manager = volleyManager;
        this.spec = spec;
        this.timingListener = timingListener;
    }

    @Override
    protected void onHeaders(Map<String, String> headers) {
        // This override replaces the base class hook without calling it; cookies are keyed by
        // spec.getURL(), which VolleyManager also passes in as this request's URL.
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
