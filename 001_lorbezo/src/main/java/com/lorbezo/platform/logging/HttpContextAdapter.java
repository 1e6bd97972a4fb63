package com.lorbezo.platform.logging;

import java.net.HttpURLConnection;

import org.apache.http.protocol.HttpContext;

/**
 * This class is a simple adapter for the {@link HttpURLConnection} exposed as an {@link HttpContext}.
 */
public class HttpContextAdapter implements HttpContext {
    private final HttpURLConnection mConnection;

    public HttpContextAdapter(HttpURLConnection connection) {
        mConnection = connection;
    }

    /**
     * Attribute access is not supported.
     * @param id the attribute identifier
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    public Object getAttribute(String id) {
        throw new UnsupportedOperationException();
    }

    /**
     * Like getAttribute, setting and removing attributes always throw. Code that keeps state in
     * the HttpContext cannot use this adapter.
     */
    public void setAttribute(String id, Object obj) {
        throw new UnsupportedOperationException();
    }

    public Object removeAttribute(String id) {
        throw new UnsupportedOperationException();
    }
}
