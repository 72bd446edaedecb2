/*
 * Hostname verifier that passes each check to the platform's default HttpsURLConnection verifier
 * and returns its answer.
 */
package app.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
	final HttpStack owner;

	DefaultHostnameVerifier(HttpStack httpStack) {
		
		owner = httpStack;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(
				hostname, session);
	}
}
