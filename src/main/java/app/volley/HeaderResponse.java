/*
 * Volley network response that also keeps every header as an array, built by
 * VolleyManager.toHeaders from the header map in CachingRequest.
 */
package app.volley;

import java.util.Map;

import org.apache.http.Header;

public class HeaderResponse extends com.android.volley.NetworkResponse {
    public final Header[] allHeaders;

    public HeaderResponse(int statusCode, byte[] data,
                          Map<String, String> headers, boolean notModified, long ttlMillis, Header[] responseHeaders) {
        super(statusCode, data, headers, notModified, ttlMillis);
        this.allHeaders = responseHeaders;
    }

}
