/*
 * Builds the JSON body for creating a job. Fluent with... setters fill fields inherited from Job
 * and a list of unsaved analyses, and each returns this so the calls chain. Field, getter and
 * setter auto-detection are turned off, so only members marked @JsonProperty take part in JSON
 * mapping.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.util.Priority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE
        , getterVisibility = JsonAutoDetect.Visibility.NONE
        , setterVisibility = JsonAutoDetect.Visibility.NONE
        , isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class JobPostModel extends Job {

    @JsonProperty("jobanalyses")
    private List<UnsavedJobAnalysis> mJobAnalysisSet = new ArrayList<>();

    /**
     * Clears the list, then copies in the given elements, so later changes to the caller's list do
     * not reach this model. A null argument throws NullPointerException from addAll.
     */
    public JobPostModel withJobAnalysisSet(List<UnsavedJobAnalysis> jobAnalysisSet) {
        this.mJobAnalysisSet.clear();
        this.mJobAnalysisSet.addAll(jobAnalysisSet);
        return this;
    }

    @Override
    public JobPostModel withName(String name) {
        super.mName = name;
        return this;
    }

    public JobPostModel withPublicKey(String publicKey) {
        this.mPublicKey = publicKey;
        return this;
    }

    public JobPostModel withCidrRule(String cidrRule) {
        this.mCidrRule = cidrRule;
        return this;
    }

    public JobPostModel withAutoTerminateCluster(Boolean autoTerminateCluster) {
        this.mAutoTerminateCluster = autoTerminateCluster;
        return this;
    }

    public JobPostModel withStartJobOnHour(Boolean startJobOnHour) {
        mStartJobOnHour = startJobOnHour;
        return this;
    }

    /**
     * Turns the Boolean into a priority string through Priority.fromIsLowPriority and stores it
     * through withPriority. It therefore overwrites any priority set earlier, and a later
     * withPriority overwrites it.
     */
    public JobPostModel withLowPriority(final Boolean isLowPriority) {
        withPriority(Priority.fromIsLowPriority(isLowPriority));
        return this;
    }

    public JobPostModel withPriority(final String priority) {
        mPriority = priority;
        return this;
    }

    public JobPostModel withProjectId(final String projectId) {
        mProjectId = projectId;
        return this;
    }

    /**
     * Returns a read-only view rather than a copy, so a later withJobAnalysisSet shows through a
     * view obtained earlier.
     */
    public List<UnsavedJobAnalysis> getJobAnalysisSet() {
        return Collections.unmodifiableList(mJobAnalysisSet);
    }
}
