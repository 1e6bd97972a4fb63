/*
 * Wraps the token of an asynchronous task, mapped to JSON as "token", with equality, hashing and
 * the text form all based on that token alone.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.lorbezo.platform.Entity;

import org.apache.commons.lang.StringUtils;

/**
 * A model class for an async task token.
 */
public class AsyncTaskIdentifier implements Entity {

    @JsonProperty(value = "token")
    private String mToken;

    private AsyncTaskIdentifier() {
    }

    public AsyncTaskIdentifier(final String token) {
        // Rejects null, empty or whitespace-only tokens with IllegalArgumentException.
        Preconditions.checkArgument(StringUtils.isNotBlank(token));
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass, so a subclass instance never equals a plain one, even with the same
        // token.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AsyncTaskIdentifier that = (AsyncTaskIdentifier) o;

        return mToken.equals(that.mToken);
    }

    @Override
    public int hashCode() {
        return mToken.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AsyncTaskIdentifier");
        sb.append("{mToken='").append(mToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
