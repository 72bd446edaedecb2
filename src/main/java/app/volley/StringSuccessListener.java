/*
 * Success adapter built by requestString that passes each parsed response body string to
 * ResponseCallback.onSuccess.
 */
package app.volley;

class StringSuccessListener implements com.android.volley.Response.Listener<String> {
    final VolleyManager manager;
    final VolleyManager.ResponseCallback callback;

    StringSuccessListener(VolleyManager volleyManager, VolleyManager.ResponseCallback responseCallback) {
        this.manager = volleyManager;
        this.callback = responseCallback;
    }

    @Override
    public void onResponse(String response) {
        this.callback.onSuccess(response);
    }
}
