/*
 * Request body for a job aimed at an existing persistent cluster. It carries the job id inherited
 * from Job, the target cluster id and a submit flag.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class JobForPersistentCluster extends Job {

    @JsonProperty("submit")
    private boolean mSubmit;

    @JsonProperty("clusterId")
    private String mClusterId;

    /**
     * Both ids are checked here and throw NullPointerException when null; the with... setters
     * below do not repeat that check.
     */
    public JobForPersistentCluster(String id, final String clusterId) {
        mClusterId = Objects.requireNonNull(clusterId);
        mId = Objects.requireNonNull(id);
    }

    public boolean isSubmit() {
        return mSubmit;
    }

    public String getClusterId() {
        return mClusterId;
    }

    /**
     * mSubmit stays false until this is called.
     */
    public JobForPersistentCluster withSubmit(boolean submit) {
        mSubmit = submit;
        return this;
    }

    public JobForPersistentCluster withClusterId(String clusterId) {
        this.mClusterId = clusterId;
        return this;
    }

    public JobForPersistentCluster withJobId(String jobId) {
        this.mId = jobId;
        return this;
    }
}
