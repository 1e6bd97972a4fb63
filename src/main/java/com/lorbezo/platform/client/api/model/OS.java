/*
 * Maps the two supported operating systems to their JSON strings and back.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum OS {
    WINDOWS("Windows"),
    LINUX("Linux");

    private final String mSerializedValue;

    OS(String serializedValue) {
        mSerializedValue = serializedValue;
    }

    @JsonValue
    public String getSerializedValue() { return mSerializedValue; }

    /**
     * Matches by a case-sensitive linear scan. Unlike the open status classes, any other text,
     * including null, ends in an IllegalArgumentException.
     */
    @JsonCreator
    public static OS deserialize(String serializedValue) {
        for (OS os : values()) {
            if (os.mSerializedValue.equals(serializedValue)) {
                return os;
            }
        }

        throw new IllegalArgumentException("Unknown OS: " + serializedValue);
    }
}
