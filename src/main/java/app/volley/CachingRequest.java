package app.volley;

import com.youdao.ydvolley.Request;

public class CachingRequest extends Request<HeaderResponse> {
    private final com.youdao.ydvolley.l.b_2<HeaderResponse> responseListener;

    public CachingRequest(int method, String url, com.youdao.ydvolley.l.b_2<HeaderResponse> listener,
                          com.youdao.ydvolley.l.a_2 errorListener) {
        super(method, url, errorListener);
        a(false);
        this.responseListener = listener;
    }

    /**
     * Other responses are rebuilt with the same fields plus their header map as a Header array.
     */
    @Override
    protected com.youdao.ydvolley.l<HeaderResponse> a(com.youdao.ydvolley.i response) {
        // An existing HeaderResponse is passed through unchanged.
        if (response instanceof HeaderResponse) {
            return com.youdao.ydvolley.l.a((HeaderResponse) response, com.youdao.ydvolley.toolbox.e.a(response));
        } else {
            return com.youdao.ydvolley.l.a(
                    new HeaderResponse(response.a, response.b, response.c, response.d, response.e,
                            VolleyManager.toHeaders(response.c)),
                    com.youdao.ydvolley.toolbox.e.a(response));
        }
    }

    @Override
    protected void a(HeaderResponse response) {
        responseListener.a(response);
    }
}
