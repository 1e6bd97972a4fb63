package com.lorbezo.platform.client.requests;

import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;

/**
 * A request whose response body is read only when a response class other than
 * {@link #EMPTY_RESPONSE_CLASS} is given.
 *
 * @param <T> type of the response entity.
 */
public abstract class OptionalResultRequest<T extends Entity> extends Request<T> {

    /**
     * Marker type used only as a class token. The private constructor means callers never receive
     * an instance of it.
     */
    public static final class EmptyResponse implements Entity {
        private EmptyResponse() {
        }
    }

    /**
     * Pass this as the response class when the endpoint returns nothing worth reading.
     */
    public static final Class<EmptyResponse> EMPTY_RESPONSE_CLASS = EmptyResponse.class;

    private final boolean mExpectsResponse;

    protected OptionalResultRequest(String pathTemplate, String apiVersion, Class<T> clazz, Object... pathArgs) {
        // A null class yields a null type, so constructType is never called with null.
        super(pathTemplate, apiVersion, clazz == null ? null : Serializer.TYPE_FACTORY.constructType(clazz), pathArgs);
        // Both null and EMPTY_RESPONSE_CLASS mean "read no body". Class equality is identity, so a
        // subclass of EmptyResponse would not count, but the class is final.
        mExpectsResponse = clazz != null && !EMPTY_RESPONSE_CLASS.equals(clazz);
    }

    /**
     * For placeholder requests that are never sent. No response is ever expected from them.
     */
    protected OptionalResultRequest(UnsupportedOperationException e) {
        super(e);
        mExpectsResponse = false;
    }

    public boolean expectsResponse() {
        return mExpectsResponse;
    }
}
