/*
 * The base of all platform API requests. It builds the request path once, at construction, and
 * keeps the Jackson type the response is read into. Equality and hashing use the concrete class,
 * the path and the response type.
 */
package com.lorbezo.platform.client.requests;

import com.fasterxml.jackson.databind.JavaType;
import com.lorbezo.platform.Entity;

import java.util.Objects;

/**
 * A request to the platform API: the path under {@code /api/<version>} and the type of the response.
 *
 * @param <T> type of the response entity.
 */
public abstract class Request<T extends Entity> {
    protected final String mPath;
    private final JavaType mResponseType;

    protected Request(String pathTemplate, String apiVersion, JavaType responseType, Object... pathArgs) {
        // The template is itself a format string, so its arguments fill it before the version
        // prefix is added. For example, "/jobs/%s/" with version "v2" and argument "42" gives
        // "/api/v2/jobs/42/". A literal percent sign in a template must be written as %%.
        mPath = String.format("/api/%s%s", apiVersion, String.format(pathTemplate, pathArgs));
        mResponseType = responseType;
    }

    protected Request(UnsupportedOperationException e) {
        // Rethrows the given exception, so a subclass built through this constructor never
        // finishes construction.
        throw e;
    }

    public String getPath() {
        return mPath;
    }

    public JavaType getResponseType() {
        return mResponseType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Request<?> that = (Request<?>) o;
        return Objects.equals(mPath, that.mPath) &&
                Objects.equals(mResponseType, that.mResponseType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), mPath, mResponseType);
    }
}
