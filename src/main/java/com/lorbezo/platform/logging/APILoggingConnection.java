package com.lorbezo.platform.logging;

import com.getsentry.raven.connection.HttpConnection;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpRequest;

/**
 * Sends raven events to the platform API instead of a Sentry server, signed with the user's credentials.
 */
public class APILoggingConnection extends HttpConnection {
	private final MetadataCredentials mCredentials;

	/**
	 * Authentication comes from mCredentials; no other auth values are passed to the parent.
	 */
	public APILoggingConnection(URL apiUrl, MetadataCredentials credentials) {
		super(apiUrl, null, null, null, null);
		mCredentials = credentials;
	}

	@Override
	protected HttpURLConnection getConnection() {
		HttpURLConnection connection = super.getConnection();
		// the credentials write their headers on an http-client request; copy them over
		HttpRequest request = new BasicHttpRequest(connection.getRequestMethod(), connection.getURL().toString());
		mCredentials.setCredentials(request, new HttpContextAdapter(connection));
		// Only headers are copied back; any other change the credentials make to the request is
		// lost. This runs for every new connection.
		for (Header header : request.getAllHeaders()) {
			connection.setRequestProperty(header.getName(), header.getValue());
		}
		return connection;
	}
}
