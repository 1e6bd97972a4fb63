package com.lorbezo.platform.client.requests;

import com.lorbezo.platform.Entity;

import org.apache.http.HttpEntity;

/**
 * Updates an object, with a JSON payload or an {@link HttpEntity}.
 *
 * @param <T> type of the object that is updated.
 */
public final class UpdateRequest<T extends Entity> extends OptionalResultRequest<T> {
    /**
     * Exactly one of mPayload and mEntity is set by a constructor; the other is always null.
     */
    private final String mPayload;
    private final HttpEntity mEntity;

    /**
     * Payload form: mEntity is null.
     */
    public UpdateRequest(String pathTemplate, String apiVersion, String payload, Class<T> clazz, Object... pathArgs) {
        super(pathTemplate, apiVersion, clazz, pathArgs);
        mPayload = payload;
        mEntity = null;
    }

    /**
     * Entity form: mPayload is null.
     */
    public UpdateRequest(String pathTemplate, String apiVersion, HttpEntity entity, Class<T> clazz, Object... pathArgs) {
        super(pathTemplate, apiVersion, clazz, pathArgs);
        mPayload = null;
        mEntity = entity;
    }

    public String getPayload() {
        return mPayload;
    }

    public HttpEntity getEntity() {
        return mEntity;
    }
}
