package app.volley;

import com.youdao.ydvolley.Request;

class AcceptAllFilter implements com.youdao.ydvolley.k.a_2 {
    final VolleyManager manager;

    AcceptAllFilter(VolleyManager volleyManager) {
        this.manager = volleyManager;
    }

    /**
     * Matches every request, so cancelAll covers the whole queue.
     */
    @Override
    public boolean a(Request<?> request) {
        return true;
    }
}
