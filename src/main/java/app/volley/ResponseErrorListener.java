/*
 * Adapter that passes Volley error callbacks for header requests straight to the caller's
 * ResponseCallback.onError; requestHeaders builds it alongside ResponseSuccessListener.
 */
package app.volley;

import com.android.volley.VolleyError;

class ResponseErrorListener implements com.android.volley.Response.ErrorListener {
    final VolleyManager manager;
    final VolleyManager.ResponseCallback callback;

    ResponseErrorListener(VolleyManager volleyManager, VolleyManager.ResponseCallback responseCallback) {
        this.manager = volleyManager;
        this.callback = responseCallback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
