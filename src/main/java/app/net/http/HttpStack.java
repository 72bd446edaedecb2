/*
 * Executes an HttpRequest over HttpURLConnection and adapts the result to an Apache HttpResponse.
 * performRequest opens the connection with the request's timeouts, adds headers, sets the method
 * and writes any form body, then reads the status, body stream and headers. HTTPS connections get
 * the TLS socket factory built once in the constructor plus a hostname verifier. If building the
 * factory failed, the connection's defaults stay.
 */
package app.net.http;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpStack {
	private SSLSocketFactory sslSocketFactory;

	public HttpStack() {

		sslSocketFactory = createSslSocketFactory();
	}

	public HttpResponse performRequest(HttpRequest httpRequest)
			throws IOException {

		// Below SDK 8, keep-alive is switched off for the whole process through a system property.
		disableKeepAliveOnOldVersions();

		String url = httpRequest.getUrl();

		HttpURLConnection urlConnection = openConnection(new URL(url),
				httpRequest);

		// getHeaders is called once per header, so it has to return the same map on each call.
		for (String headerName : httpRequest.getHeaders().keySet()) {

			urlConnection
					.addRequestProperty(headerName,
							httpRequest.getHeaders()
									.get(headerName));
		}

		// Method and body have to be set before getResponseCode below, which sends the request.
		setConnectionParams(urlConnection, httpRequest);

		ProtocolVersion protocolVersion = new ProtocolVersion(
				"HTTP", 1, 1);

		int statusCode = urlConnection.getResponseCode();

		// getResponseCode returns -1 when no status code can be read from the response.
		if (statusCode == -1)

			throw new IOException(
					"Could not retrieve response code from HttpUrlConnection.");

		BasicStatusLine responseStatus = new BasicStatusLine(
				protocolVersion,
				urlConnection.getResponseCode(),
				urlConnection.getResponseMessage());

		BasicHttpResponse response = new BasicHttpResponse(
				responseStatus);

		response.setEntity(entityFromConnection(urlConnection));

		for (Map.Entry<String, List<String>> header : urlConnection
				.getHeaderFields().entrySet()) {

			// HttpURLConnection reports the status line under a null key, so it is skipped. A
			// header with several values becomes one header per value.
			if (header.getKey() != null) {

				for (String value : header.getValue()) {
					response.addHeader(new BasicHeader(header
							.getKey(), value));
				}

			}
		}

		return response;

	}

	/**
	 * Returns null when the TLS context cannot be created, which leaves openConnection on default
	 * settings.
	 */
	private SSLSocketFactory createSslSocketFactory() {

		SSLContext sslContext;
		SSLSocketFactory sslSocketFactory = null;

		try {
			sslContext = SSLContext.getInstance("TLS");
			// no custom trust managers: the platform's certificate checks apply
			sslContext.init(null, null, new SecureRandom());

			sslSocketFactory = sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sslSocketFactory;
	}

	private HttpURLConnection openConnection(URL Url,
			HttpRequest httpRequest) throws IOException {

		HttpURLConnection urlConnection = (HttpURLConnection) Url
				.openConnection();

		int timeout = httpRequest.getTimeoutMs();

		urlConnection.setConnectTimeout(timeout);
		urlConnection.setReadTimeout(timeout);
		urlConnection.setUseCaches(false);
		urlConnection.setDoInput(true);

		// The cast is done only for https URLs, whose connections are HttpsURLConnection.
		if ("https".equals(Url.getProtocol())
				&& sslSocketFactory != null) {

			((HttpsURLConnection) urlConnection)
					.setSSLSocketFactory(sslSocketFactory);
			((HttpsURLConnection) urlConnection)
					.setHostnameVerifier(new DefaultHostnameVerifier(
							this));
		}

		return urlConnection;

	}

	/**
	 * Maps method codes 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE and 7 PATCH.
	 * Only POST, PUT and PATCH write a body, and any other code throws.
	 */
	private void setConnectionParams(HttpURLConnection connection,
			HttpRequest httpRequest) throws IOException {

		switch (httpRequest.getMethod()) {

		case 0:

			connection.setRequestMethod("GET");

			break;
		case 3:

			connection.setRequestMethod("DELETE");

			break;
		case 1:

			connection.setRequestMethod("POST");

			addBodyIfExists(connection, httpRequest);

			break;
		case 2:

			connection.setRequestMethod("PUT");

			addBodyIfExists(connection, httpRequest);

			break;
		case 4:

			connection.setRequestMethod("HEAD");

			break;
		case 5:

			connection.setRequestMethod("OPTIONS");

			break;
		case 6:

			connection.setRequestMethod("TRACE");

			break;
		case 7:

			connection.setRequestMethod("PATCH");

			addBodyIfExists(connection, httpRequest);

			break;
		default:
			throw new IllegalStateException("Unknown method type.");
		}
	}

	private void addBodyIfExists(HttpURLConnection connection,
			HttpRequest httpRequest) throws IOException {

		byte[] body = null;

		Map<String, String> bodyParams = httpRequest.getBodyParams();

		// A null or empty parameter map sends no body and no Content-Type.
		if (bodyParams != null && bodyParams.size() > 0) {

			body = encodeParams(bodyParams,
					httpRequest.getParamsEncoding());
		}

		if (body != null) {

			try {
				connection.setDoOutput(true);
				connection.addRequestProperty(
						"Content-Type",
						httpRequest.getBodyContentType());
				DataOutputStream out = new DataOutputStream(
						connection.getOutputStream());
				out.write(body);
				out.close();
			}

			catch (Exception e) {

				// The connection is closed on any failure, and non-IO errors are wrapped so
				// callers only see IOException.
				connection.disconnect();

				if (e instanceof IOException) {

					throw (IOException) e;
				} else {

					throw new IOException(e);
				}
			}

		}

	}

	private static HttpEntity entityFromConnection(
			HttpURLConnection connection) {

		InputStream inputStream = null;

		BasicHttpEntity entity = new BasicHttpEntity();

		try {

			inputStream = connection.getInputStream();
		}

		catch (IOException ioe) {

			// For error statuses getInputStream throws, so the body is read from the error stream
			// instead, which can be null.
			inputStream = connection.getErrorStream();

		}

		entity.setContent(inputStream);

		// Content length is -1 when the server did not send one.
		entity.setContentLength(connection.getContentLength());

		entity.setContentEncoding(connection.getContentEncoding());

		entity.setContentType(connection.getContentType());

		return entity;

	}

	/**
	 * Form-encodes each entry as key=value& with URLEncoder in map iteration order, keeping the
	 * trailing &. For example, method=batchLog and count=3 give method=batchLog&count=3&.
	 */
	private byte[] encodeParams(Map<String, String> params,
			String paramsEncoding) {

		StringBuilder encodedParams = new StringBuilder();

		try {

			for (Map.Entry<String, String> entry : params.entrySet()) {

				encodedParams.append(URLEncoder.encode(
						entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(
						entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}

			return encodedParams.toString().getBytes(
					paramsEncoding);
		}

		catch (UnsupportedEncodingException uee) {

			// An unknown encoding name becomes an unchecked exception.
			throw new RuntimeException(
					"Encoding not supported: " + paramsEncoding,
					uee);
		}

	}

	private void disableKeepAliveOnOldVersions() {

		if (Build.VERSION.SDK_INT < 8) {

			System.setProperty("http.keepAlive", "false");
		}

	}
}
