/*
 * Adapter built by requestHeaders that hands each delivered HeaderResponse to the caller's
 * ResponseCallback.onSuccess without changing it.
 */
package app.volley;

class ResponseSuccessListener implements com.android.volley.Response.Listener<HeaderResponse> {
    final VolleyManager manager;
    final VolleyManager.ResponseCallback callback;

    ResponseSuccessListener(VolleyManager volleyManager, VolleyManager.ResponseCallback responseCallback) {
        this.manager = volleyManager;
        this.callback = responseCallback;
    }

    @Override
    public void onResponse(HeaderResponse response) {
        this.callback.onSuccess(response);
    }
}
