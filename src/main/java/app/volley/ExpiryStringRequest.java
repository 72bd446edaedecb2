package app.volley;

import com.youdao.ydvolley.VolleyError;

import java.util.Map;

public class ExpiryStringRequest extends com.youdao.ydvolley.toolbox.p {
    /**
     * Holds the last parsed response's ttl; 0 until a response is parsed.
     */
    private long ttlMillis;

    public ExpiryStringRequest(int method, String url,
                               com.youdao.ydvolley.l.b_2<String> listener, com.youdao.ydvolley.l.a_2 errorListener) {
        super(method, url, listener, errorListener);
        ttlMillis = 0;
    }

    /**
     * Subclasses must override both hooks, because each throws here.
     */
    protected void onHeaders(Map<String, String> headers) {
        throw new NullPointerException();
    }

    protected void onExpiry(long ttlMillis, int statusCode) {
        throw new NullPointerException();
    }

    @Override
    protected void a(String response) {

        super.a(response);

        // Reports only a positive ttl, always with status 1, after the listener has received the
        // string.
        if (0 < ttlMillis) {
            onExpiry(ttlMillis, 1);
        }
    }

    @Override
    protected com.youdao.ydvolley.l<String> a(com.youdao.ydvolley.i response) {
        // Headers reach onHeaders before the string is parsed, and ttl is kept for delivery.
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
