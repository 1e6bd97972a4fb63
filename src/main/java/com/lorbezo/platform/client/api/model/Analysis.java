/*
 * Names an analysis by a code and an optional version, set by chaining the with-methods and mapped
 * to JSON through its annotated fields only.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Analysis extends ApiModel {

    @JsonProperty("code")
    private String mCode;
    /**
     * Optional in JSON; it stays null when absent, and toString relies on that.
     */
    @JsonProperty(value = "version", required = false)
    private String mVersion;

    public Analysis withCode(final String code) {
        mCode = code;
        return this;
    }

    public String getCode() {
        return mCode;
    }

    public Analysis withVersion(final String version) {
        mVersion = version;
        return this;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        // Prints the code, then the version in parentheses if set, so code "solver" with version
        // "2.1" gives "solver(2.1)"; the code must be set, because StringBuilder rejects null.
        StringBuilder builder = new StringBuilder(mCode);
        if (mVersion != null) {
            builder.append('(').append(mVersion).append(')');
        }
        return builder.toString();
    }
}
