package app.volley;

/**
 * Passes the response string unchanged to the callback given to requestString.
 */
class StringSuccessListener implements com.youdao.ydvolley.l.b_2<String> {
    final VolleyManager manager;
    final VolleyManager.ResponseCallback callback;

    StringSuccessListener(VolleyManager volleyManager, VolleyManager.ResponseCallback responseCallback) {
        this.manager = volleyManager;
        this.callback = responseCallback;
    }

    @Override
    public void a(String response) {
        this.callback.onSuccess(response);
    }
}
