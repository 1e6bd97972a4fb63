package com.lorbezo.platform.client.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

/**
 * A line of a job's or a cluster's user log.
 */
public class UserLogMessage implements Entity {

    @JsonProperty("message")
    private String mMessage;

    private UserLogMessage() {
    }

    public UserLogMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
