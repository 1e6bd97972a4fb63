package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Error Reason
 *
 * A reason code for an error, serialized as its text.
 */
public enum ErrorReason {
    OUT_OF_MEMORY("Out of Memory"),
    STOPPED("Stopped"),
    RESTART("Restart"),
    UNKNOWN("Unknown");

    private String mReason;

    ErrorReason(final String reason) {
        mReason = reason;
    }

    /**
     * Each constant is written as its text, for example OUT_OF_MEMORY as "Out of Memory".
     */
    @JsonValue
    public String getReason() {
        return mReason;
    }
}
