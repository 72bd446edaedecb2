/*
 * Request filter that matches every request, so passing it to cancelAll cancels the whole queue.
 */
package app.volley;

import com.android.volley.Request;

class AcceptAllFilter implements com.android.volley.RequestQueue.RequestFilter {
    final VolleyManager manager;

    AcceptAllFilter(VolleyManager volleyManager) {
        this.manager = volleyManager;
    }

    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
