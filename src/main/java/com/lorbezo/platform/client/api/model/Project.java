/*
 * A project read from JSON through its annotated id and name fields. Jackson fills those fields
 * directly, and only the name is exposed through a getter.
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
public class Project extends ApiModel {

    @JsonProperty("id")
    private String mId;

    @JsonProperty("name")
    private String mName;

    public String getName() {
        return mName;
    }
}
