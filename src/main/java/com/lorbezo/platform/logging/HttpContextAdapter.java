package com.lorbezo.platform.logging;

import java.net.HttpURLConnection;

import org.apache.http.protocol.HttpContext;

/**
 * An adapter that simply wraps an HTTP connection and offers a context view.
 */
public class HttpContextAdapter implements HttpContext {
	private final HttpURLConnection mConnection;

	public HttpContextAdapter(HttpURLConnection connection) {
		mConnection = connection;
	}

	/**
	 * All attribute access throws UnsupportedOperationException, so callers must not get, set or
	 * remove attributes through this context.
	 */
	@Override
	public Object getAttribute(String id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAttribute(String id, Object obj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object removeAttribute(String id) {
		throw new UnsupportedOperationException();
	}
}
