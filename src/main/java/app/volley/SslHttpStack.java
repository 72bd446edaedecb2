/*
 * Sends Volley requests over HttpURLConnection and, after each one, records every response header
 * value, repeated names included, in a per-thread array. createConnection remembers the connection
 * in a ThreadLocal so that performRequest, on the same network thread, can read its full header
 * map once the superclass has finished. NetworkAdapter clears lastHeaders before each request and
 * reads it afterwards.
 */
package app.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

/**
 * HttpURLConnection stack (Volley's HurlStack) with the given TLS socket factory; HTTPS
 * connections check host names through AllowAllHostnameVerifier. HurlStack keeps the first value
 * of each header; every value (each Set-Cookie) is kept in lastHeaders for NetworkAdapter.
 */
class SslHttpStack extends HurlStack {

    /**
     * Per-thread, so concurrent network threads never see each other's headers. Each entry holds
     * the latest request's headers until NetworkAdapter removes it.
     */
    static final ThreadLocal<Header[]> lastHeaders = new ThreadLocal<>();
    private final ThreadLocal<HttpURLConnection> connection = new ThreadLocal<>();

    SslHttpStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new AllowAllHostnameVerifier(this));
        }
        // Stored so that performRequest can reach the connection that was opened, since the
        // superclass's performRequest does not return it.
        this.connection.set(connection);
        return connection;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpResponse response = super.performRequest(request, additionalHeaders);
        List<Header> all = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.get().getHeaderFields().entrySet()) {
            // getHeaderFields lists the status line under a null key. That entry is skipped, so
            // only real named headers are kept.
            for (String value : field.getKey() == null ? new ArrayList<String>() : field.getValue()) {
                all.add(new BasicHeader(field.getKey(), value));
            }
        }
        // Reached only on success: if super.performRequest throws, lastHeaders keeps whatever it
        // already held for this thread.
        lastHeaders.set(all.toArray(new Header[0]));
        return response;
    }
}
