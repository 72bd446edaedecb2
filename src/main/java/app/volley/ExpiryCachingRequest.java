package app.volley;

import com.youdao.ydvolley.VolleyError;

import java.util.Map;

public class ExpiryCachingRequest extends CachingRequest {
    /**
     * Holds the last parsed response's ttl; 0 until a response is parsed.
     */
    private long ttlMillis;

    public ExpiryCachingRequest(int method, String url, com.youdao.ydvolley.l.b_2<HeaderResponse> listener,
                                com.youdao.ydvolley.l.a_2 errorListener) {
        super(method, url, listener, errorListener);
        ttlMillis = 0;
    }

    protected void onHeaders(Map<String, String> headers) {
        // NOOP
    }

    /**
     * Subclasses must override, because this throws on any error and on delivery with a positive
     * ttl.
     */
    protected void onExpiry(long ttlMillis, int statusCode) {
        throw new NullPointerException();
    }

    @Override
    protected com.youdao.ydvolley.l<HeaderResponse> a(com.youdao.ydvolley.i response) {
        // Headers reach onHeaders before parsing, and ttl is kept for delivery.
        if (response != null) {
            Map<String, String> headers = response.c;
            if (headers != null) {
                onHeaders(headers);
            }
            ttlMillis = response.e;
        }

        return super.a(response);
    }

    @Override
    protected void a(HeaderResponse response) {
        super.a(response);
        // Reports only a positive ttl, always with status 1.
        if (0 < ttlMillis) {
            onExpiry(ttlMillis, 1);
        }
    }

    @Override
    public void a(VolleyError error) {
        super.a(error);

        com.youdao.ydvolley.i response = error.a;
        // With a response, its ttl and status code are reported.
        if (response != null) {
            onExpiry(response.e, response.a);
        } else {
            // no network response: report 417
            onExpiry(error.a(), 417);
        }
    }
}
