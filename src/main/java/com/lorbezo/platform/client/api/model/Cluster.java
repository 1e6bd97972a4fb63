/*
 * Describes one cluster as bound from JSON: its identifier, hardware settings, jobs, owning job
 * and flags, with helpers that derive answers from those parts. Identity rests only on the
 * identifier, which also supplies the id, API key and credentials. Several helpers read the
 * hardware settings for role and id, so they expect that object to be present, while the job lists
 * fall back to empty when absent.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.HardwareSettings;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class Cluster extends ApiModel {
    @JsonProperty("identifier")
    private ClusterIdentifier mIdentifier;

    @JsonProperty("hardwareSettings")
    private HardwareSettings mHardwareSettings;

    @JsonProperty("runningJobs")
    private Collection<Job> mRunningJobs;

    @JsonProperty("failedJobs")
    private Collection<Job> mFailedJobs;

    @JsonProperty("owningJob")
    private JobAccessInfo mOwningJob;

    @JsonProperty("runLowPriority")
    private boolean mIsLowPriority;

    /**
     * Kept apart from the role in the hardware settings; isMountableStorage and isOptimizerCluster
     * read that role, not this field.
     */
    @JsonProperty("type")
    private HardwareSettings.Role mType;

    @JsonProperty("ownerUsername")
    private String mOwnerUsername;

    @JsonProperty("provider")
    private String mProvider;

    @JsonProperty("isLargeDoe")
    private boolean mIsLargeDoe;

    @JsonProperty("supportsAutomatedForensics")
    private boolean mSupportsAutomatedForensics;

    private Cluster() {
    }

    public ClusterIdentifier getIdentifier() {
        return mIdentifier;
    }

    public String getClusterId() {
        return getIdentifier().getId();
    }

    public String getClusterApiKey() {
        return getIdentifier().getApiKey();
    }

    public String getProvider() {
        return mProvider;
    }

    public MetadataCredentials getCredentials() {
        return getIdentifier().getCredentials();
    }

    public JobAccessInfo getOwningJobAccessInfo() {
        return mOwningJob;
    }

    public boolean isPersistentHardware() {
        return mHardwareSettings.isPersistentHardware();
    }

    public boolean hasLocalhostLicenseTunnel() {
        // True only when the provider string is in the shared set of providers that use a
        // localhost license tunnel.
        return ClusterDefinition.PROVIDERS_USING_LOCALHOST_TUNNEL.contains(mProvider);
    }

    public boolean hasRunningJobs() {
        return !getRunningJobs().isEmpty();
    }

    public boolean hasFailedJobs() {
        return !getFailedJobs().isEmpty();
    }

    public Collection<Job> getRunningJobs() {
        // A missing list becomes an empty one, and a present one is wrapped read-only, so callers
        // cannot change the cluster's job list.
        return mRunningJobs != null ? Collections.unmodifiableCollection(mRunningJobs) : Collections.emptyList();
    }

    public Collection<Job> getFailedJobs() {
        return mFailedJobs != null ? Collections.unmodifiableCollection(mFailedJobs) : Collections.emptyList();
    }

    /**
     * Keeps the job's analyses whose hardware id equals this cluster's hardware settings id; for
     * example, with analyses on hardware ids A, B, A and cluster hardware A, the result holds the
     * first and third.
     */
    public Collection<SavedJobAnalysis> getJobAnalysesOnCluster(Job job) {
        Collection<SavedJobAnalysis> analyses = new ArrayList<>();
        for (SavedJobAnalysis jobAnalysis : job.getJobAnalyses()) {
            if (mHardwareSettings.getId().equals(jobAnalysis.getHardwareId())) {
                analyses.add(jobAnalysis);
            }
        }
        return analyses;
    }

    public boolean hasOwningJob() {
        return null != mOwningJob;
    }

    /**
     * Returns the auto-terminate flag of the running job whose id matches the owning job's encoded
     * id; with no owning job, or when that job is not among the running jobs, the answer is false.
     */
    public boolean shouldDestroyWhenOwningJobCompletes() {
        if (!hasOwningJob()) {
            return false;
        }

        for (Job job : getRunningJobs()) {
            if (job.getId().equals(mOwningJob.getEncodedId())) {
                return job.getAutoTerminateCluster();
            }
        }
        return false;
    }

    public boolean isLowPriority() {
        return mIsLowPriority;
    }

    public HardwareSettings.Role getType() {
        return mType;
    }

    public boolean isMountableStorage() {
        return mHardwareSettings.getRole() == HardwareSettings.Role.MOUNTABLE_STORAGE;
    }

    public String getOwnerUsername() {
        return mOwnerUsername;
    }

    public boolean isLargeDoe() {
        return mIsLargeDoe;
    }

    public boolean isOptimizerCluster(){
        return mHardwareSettings.getRole() == HardwareSettings.Role.WORKFLOW;
    }

    public boolean supportsAutomatedForensics() {
        return mSupportsAutomatedForensics;
    }

    @Override
    public String toString() {
        return "ClusterRecord{" +
                "mClusterId='" + mIdentifier + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cluster)) return false;
        Cluster that = (Cluster) o;
        // Only the identifier counts, so two records with the same identifier but different jobs
        // or settings are equal, which keeps this consistent with hashCode below.
        if (!mIdentifier.equals(that.mIdentifier)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return mIdentifier.hashCode();
    }
}
