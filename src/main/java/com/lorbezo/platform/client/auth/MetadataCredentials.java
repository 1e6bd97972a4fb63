package com.lorbezo.platform.client.auth;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Adds the caller's credentials to a request sent to the platform API.
 */
public interface MetadataCredentials {
    /**
     * Called on each outgoing request. Implementations add their credentials to the request
     * itself.
     */
    void setCredentials(HttpRequest request, HttpContext context);
}
