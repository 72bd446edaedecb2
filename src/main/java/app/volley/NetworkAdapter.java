package app.volley;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * The queue's Network: Volley's BasicNetwork over the stack VolleyFactory picked.
 */
class NetworkAdapter extends BasicNetwork {
    NetworkAdapter(HttpStack stack) {
        super(stack);
    }
}
