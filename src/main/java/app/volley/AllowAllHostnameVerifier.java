/*
 * Hostname verifier that defers each check to the platform's default HttpsURLConnection verifier,
 * so a host passes only when that default verifier accepts it.
 */
package app.volley;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
    final SslHttpStack sslHelper;

    AllowAllHostnameVerifier(SslHttpStack sslHttpStack) {
        this.sslHelper = sslHttpStack;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
