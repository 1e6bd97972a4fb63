/*
 * Package record with an id, installation id, string tags and status date, filled from JSON or
 * through chained withers. Only the id is read back.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class SPubPackage extends ApiModel {
    @JsonProperty("id")
    private String mId;
    @JsonProperty("installationId")
    private String mInstallationId;
    @JsonProperty("tags")
    private HashMap<String, String> mTags;
    @JsonProperty("statusDate")
    private String mStatusDate;

    public SPubPackage withInstallationId(String installationId) {
        this.mInstallationId = installationId;
        return this;
    }

    public SPubPackage withTags(HashMap<String, String> tags) {
        // The first call keeps the caller's map itself, so later calls putAll into that same map.
        // On a duplicate key the newer value replaces the old one.
        if (mTags == null) {
            mTags = tags;
        } else {
            mTags.putAll(tags);
        }
        return this;
    }

    public String getId() {
        return mId;
    }
}
