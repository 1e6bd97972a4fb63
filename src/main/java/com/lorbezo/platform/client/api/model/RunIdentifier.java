/*
 * Jackson-mapped record that names a run by its encoded job id, its own external id, its parent's
 * external id, a display order and a run type. The private no-argument constructor is there for
 * deserialization.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RunIdentifier extends ApiModel {
    @JsonProperty("jobId")
    private String mEncodedJobId;

    @JsonProperty("externalId")
    private String mExternalId;

    @JsonProperty("id")
    private String mId; // same as external id

    @JsonProperty("parent")
    private String mParentExternalId;

    @JsonProperty("displayOrder")
    private int mDisplayOrder;

    @JsonProperty("type")
    private Run.Type mRunType;

    private RunIdentifier() {

    }

    public RunIdentifier(String encodedJobId,
            String externalId,
            String parentExternalId,
            int displayOrder,
            Run.Type runType) {
        this.mEncodedJobId = encodedJobId;
        this.mExternalId = externalId;
        // The id property gets the external id as well, so objects built here send the same value
        // under both externalId and id.
        this.mId = externalId;
        this.mParentExternalId = parentExternalId;
        this.mDisplayOrder = displayOrder;
        this.mRunType = runType;
    }

}
