/*
 * Volley request whose parsed result is a HeaderResponse, meaning the raw network response plus
 * its headers as an array, handed unchanged to the success listener.
 */
package app.volley;

import com.android.volley.Request;

public class CachingRequest extends Request<HeaderResponse> {
    private final com.android.volley.Response.Listener<HeaderResponse> responseListener;

    public CachingRequest(int method, String url, com.android.volley.Response.Listener<HeaderResponse> listener,
                          com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Caching is off by default; VolleyManager.enqueue later calls setShouldCache with the
        // spec's own choice, which replaces this value.
        setShouldCache(false);
        this.responseListener = listener;
    }

    @Override
    protected com.android.volley.Response<HeaderResponse> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // A response already of this type is reused as is; any other is copied into a new
        // HeaderResponse whose header array is built from the map by toHeaders.
        if (response instanceof HeaderResponse) {
            return com.android.volley.Response.success((HeaderResponse) response, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return com.android.volley.Response.success(
                    new HeaderResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs,
                            VolleyManager.toHeaders(response.headers)),
                    com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(HeaderResponse response) {
        responseListener.onResponse(response);
    }
}
