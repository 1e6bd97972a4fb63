/*
 * Maps each analysis type to its lowercase JSON code in both directions; fromCode scans every
 * constant and throws IllegalArgumentException for an unknown or null code.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum AnalysisType {
    COMPUTE("compute"),
    OPTIMIZER("optimizer"),
    GUI("gui");

    private final String mCode;

    AnalysisType(String code) {
        mCode = code;
    }

    @JsonValue
    public String getCode() {
        return mCode;
    }

    @JsonCreator
    public static AnalysisType fromCode(String code) {
        for (AnalysisType type : values()) {
            if (type.mCode.equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown analysis type: " + code);
    }
}
