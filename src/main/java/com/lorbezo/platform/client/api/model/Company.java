/*
 * A company read from JSON through its annotated fields: its code, its name and its list of
 * projects. Only the projects are exposed, and they are wrapped in a Projects object.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class Company extends ApiModel {

    @JsonProperty("code")
    private String mCode;

    @JsonProperty("name")
    private String mName;

    /**
     * Defaults to an empty list, so a company without a projects key still yields a Projects over
     * no entries.
     */
    @JsonProperty("projects")
    private List<Project> mProjects = Collections.emptyList();

    public Projects getProjects() {
        // Wraps the list in a new Projects object on every call.
        return new Projects(mProjects);
    }
}
