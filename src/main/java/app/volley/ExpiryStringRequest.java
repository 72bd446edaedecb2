/*
 * StringRequest with the same two hooks as ExpiryCachingRequest. Header maps go to onHeaders
 * during parsing. After the listener or error listener runs, onExpiry gets a network time and
 * status. CookieStringRequest overrides both hooks.
 */
package app.volley;

import com.android.volley.VolleyError;

import java.util.Map;

public class ExpiryStringRequest extends com.android.volley.toolbox.StringRequest {
    /**
     * Set in parseNetworkResponse and read in deliverResponse, so it carries the network time
     * across Volley's parse and delivery steps.
     */
    private long ttlMillis;

    public ExpiryStringRequest(int method, String url,
                               com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        ttlMillis = 0;
    }

    protected void onHeaders(Map<String, String> headers) {
        throw new NullPointerException();
    }

    protected void onExpiry(long ttlMillis, int statusCode) {
        throw new NullPointerException();
    }

    @Override
    protected void deliverResponse(String response) {

        super.deliverResponse(response);

        if (0 < ttlMillis) {
            onExpiry(ttlMillis, 1);
        }
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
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
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        com.android.volley.NetworkResponse response = error.networkResponse;
        // An HTTP error such as 404 reports that status with its network time; a failure with no
        // response at all reports 417 with the error's own time.
        if (response != null) {
            onExpiry(response.networkTimeMs, response.statusCode);
        } else {
            // no network response: report 417
            onExpiry(error.getNetworkTimeMs(), 417);
        }
    }
}
