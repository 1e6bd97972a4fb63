/*
 * Jackson model of the current user's profile, holding the email, company, workspace and preferred
 * default storage. Only the @JsonProperty fields are bound. The projects come from the company,
 * with a fallback when there is no company.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.UploadSettings;

import java.util.Collections;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class UserProfile extends ApiModel {

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("company")
    private Company mCompany;

    @JsonProperty("workspace")
    private Workspace mWorkspace;

    /**
     * represent the preferred upload settings
     */
    @JsonProperty("defaultStorage")
    private UploadSettings mUploadSettings;

    public String getEmail() {
        return mEmail;
    }

    public Company getCompany() {
        return mCompany;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    /**
     * Without a company this returns a new empty Projects instead of null. Otherwise it delegates
     * to the company.
     */
    public Projects getProjects() {
        return mCompany == null ? new Projects(Collections.emptyList()) : mCompany.getProjects();
    }

    public UploadSettings getPreferredStorage() {
        return mUploadSettings;
    }

}
