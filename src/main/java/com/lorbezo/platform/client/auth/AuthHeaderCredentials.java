/*
 * A base for credentials that fit in one Authorization header. A subclass supplies the value
 * through getAuthValue, and setCredentials puts it on the request, replacing any Authorization
 * header already there.
 */
package com.lorbezo.platform.client.auth;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Credentials sent as the value of the Authorization header.
 */
public abstract class AuthHeaderCredentials implements MetadataCredentials {

    protected abstract String getAuthValue();

    @Override
    public void setCredentials(HttpRequest request, HttpContext context) {
        request.setHeader(HttpHeaders.AUTHORIZATION, getAuthValue());
    }
}
