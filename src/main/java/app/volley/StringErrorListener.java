package app.volley;

import com.youdao.ydvolley.VolleyError;

/**
 * Passes every error unchanged to the callback given to requestString, including errors without a
 * response.
 */
class StringErrorListener implements com.youdao.ydvolley.l.a_2 {
    final VolleyManager manager;
    final VolleyManager.ResponseCallback callback;

    StringErrorListener(VolleyManager volleyManager, VolleyManager.ResponseCallback responseCallback) {
        this.manager = volleyManager;
        this.callback = responseCallback;
    }

    @Override
    public void a(VolleyError error) {
        this.callback.onError(error);
    }
}
