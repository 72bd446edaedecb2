/*
 * Adds two hooks to CachingRequest: onHeaders sees the header map while the response is parsed,
 * and onExpiry receives a network time and status after delivery. parseNetworkResponse records the
 * response's networkTimeMs, and deliverResponse reads it once the listener has run.
 */
package app.volley;

import com.android.volley.VolleyError;

import java.util.Map;

public class ExpiryCachingRequest extends CachingRequest {
    /**
     * Network time of the last parsed response in milliseconds; it stays 0 until
     * parseNetworkResponse runs.
     */
    private long ttlMillis;

    public ExpiryCachingRequest(int method, String url, com.android.volley.Response.Listener<HeaderResponse> listener,
                                com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        ttlMillis = 0;
    }

    protected void onHeaders(Map<String, String> headers) {
        // NOOP
    }

    protected void onExpiry(long ttlMillis, int statusCode) {
        throw new NullPointerException();
    }

    @Override
    protected com.android.volley.Response<HeaderResponse> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        if (response != null) {
            Map<String, String> headers = response.headers;
            if (headers != null) {
                onHeaders(headers);
            }
            ttlMillis = response.networkTimeMs;
        }

        return super.parseNetworkResponse(response);
    }

    @Override
    protected void deliverResponse(HeaderResponse response) {
        super.deliverResponse(response);
        // A network time of zero skips the report on success, and a success is reported with
        // status 1 rather than the HTTP code.
        if (0 < ttlMillis) {
            onExpiry(ttlMillis, 1);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        com.android.volley.NetworkResponse response = error.networkResponse;
        if (response != null) {
            onExpiry(response.networkTimeMs, response.statusCode);
        } else {
            // no network response: report 417
            onExpiry(error.getNetworkTimeMs(), 417);
        }
    }
}
