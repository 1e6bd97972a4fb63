/*
 * Builds the request body for creating a job by adding a list of unsaved analyses to the fields
 * inherited from Job. Its fluent setters return JobPostModel so calls can be chained.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class JobPostModel extends Job {
    @JsonProperty("jobanalyses")
    private List<UnsavedJobAnalysis> mJobAnalysisSet = new ArrayList<>();

    /**
     * Replaces the contents of the existing list rather than the list itself, so views returned
     * earlier by getJobAnalysisSet show the new analyses. A null argument makes addAll throw after
     * the list has already been cleared.
     */
    public JobPostModel withJobAnalysisSet(List<UnsavedJobAnalysis> jobAnalysisSet) {
        mJobAnalysisSet.clear();
        mJobAnalysisSet.addAll(jobAnalysisSet);
        return this;
    }

    /**
     * Overridden only to narrow the return type, so chained calls stay on JobPostModel.
     */
    @Override
    public JobPostModel withName(String name) {
        mName = name;
        return this;
    }

    public JobPostModel withPublicKey(String publicKey) {
        mPublicKey = publicKey;
        return this;
    }

    public JobPostModel withCidrRule(String cidrRule) {
        mCidrRule = cidrRule;
        return this;
    }

    public JobPostModel withAutoTerminateCluster(Boolean autoTerminateCluster) {
        mAutoTerminateCluster = autoTerminateCluster;
        return this;
    }

    public JobPostModel withStartJobOnHour(Boolean startJobOnHour) {
        mStartJobOnHour = startJobOnHour;
        return this;
    }

    public JobPostModel withLowPriority(Boolean isLowPriority) {
        mIsLowPriority = isLowPriority;
        return this;
    }

    public JobPostModel withProjectId(String projectId) {
        mProjectId = projectId;
        return this;
    }

    /**
     * Returns a read-only view; change the list only through withJobAnalysisSet.
     */
    public List<UnsavedJobAnalysis> getJobAnalysisSet() {
        return Collections.unmodifiableList(mJobAnalysisSet);
    }
}
