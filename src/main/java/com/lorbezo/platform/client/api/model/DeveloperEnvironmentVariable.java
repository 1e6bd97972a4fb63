/*
 * A name and value pair sent as a developer environment variable, and only the two annotated
 * fields are written. The private constructor is there for Jackson to deserialize into, and the
 * public one is for callers.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class DeveloperEnvironmentVariable extends ApiModel {

    @JsonProperty("name")
    private String mName;

    @JsonProperty("value")
    private String mValue;

    private DeveloperEnvironmentVariable() {
    }

    public DeveloperEnvironmentVariable(String name, String value) {
        mName = name;
        mValue = value;
    }
}
