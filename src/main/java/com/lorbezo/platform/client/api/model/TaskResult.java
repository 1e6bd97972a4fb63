/*
 * Generic JSON reply telling whether a task is ready, whether it succeeded, and its typed result.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

public class TaskResult<T> implements Entity {
    @JsonProperty("ready")
    private boolean mReady;
    @JsonProperty("success")
    private Boolean mSuccess;
    @JsonProperty("result")
    private T mResult;

    public boolean isReady() {
        return mReady;
    }

    public boolean successful() {
        // Unboxes a Boolean, so a reply with no success value throws NullPointerException.
        return mSuccess;
    }

    public T result() {
        return mResult;
    }
}
