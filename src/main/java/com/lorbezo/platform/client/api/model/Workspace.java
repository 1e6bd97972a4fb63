/*
 * Jackson model of a workspace with its id, name, a project-required flag and its list of
 * projects. The list defaults to empty, so a response without "projects" still yields an empty
 * Projects.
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
public class Workspace extends ApiModel {
    @JsonProperty("id")
    private String mId;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("jobProjectRequired")
    private boolean mJobProjectRequired;

    /**
     * Defaults to an empty list so getProjects never wraps null when the JSON has no "projects"
     * key.
     */
    @JsonProperty("projects")
    private List<Project> mProjects = Collections.emptyList();

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isProjectRequired() {
        return mJobProjectRequired;
    }

    /**
     * Builds a new Projects wrapper around the list on every call.
     */
    public Projects getProjects() {
        return new Projects(mProjects);
    }
}
