/*
 * A saved remote object that also records a run id. An object with a non-empty run id is treated
 * as an output file of that run.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang.StringUtils;

public class JobRemoteObject extends SavedRemoteObject {
    @JsonProperty("runId")
    private String mRunId;

    public String getRunId() {
        return mRunId;
    }

    /**
     * Both a null and an empty run id give false.
     */
    public boolean isOutputFile() {
        return StringUtils.isNotEmpty(mRunId);
    }
}
