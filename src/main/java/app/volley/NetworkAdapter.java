package app.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.Header;

/**
 * The queue's Network: Volley's BasicNetwork over the stack VolleyFactory picked. Its responses
 * are HeaderResponses carrying every header the stack saw (repeated Set-Cookie included), which
 * CachingRequest passes on unchanged.
 */
class NetworkAdapter extends BasicNetwork {
    NetworkAdapter(HttpStack stack) {
        super(stack);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        SslHttpStack.lastHeaders.remove();
        NetworkResponse response = super.performRequest(request);
        Header[] all = SslHttpStack.lastHeaders.get();
        return all == null ? response : new HeaderResponse(response.statusCode, response.data, response.headers,
                response.notModified, response.networkTimeMs, all);
    }
}
