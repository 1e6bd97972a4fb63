/*
 * Holds a compute cluster read from JSON: id, API key, hardware settings, running jobs, queue URL,
 * owning job, priority flag, role, owner and provider. Identity is the cluster id alone, since
 * equals, hashCode and toString use only that. Helper methods combine fields. The owning job is
 * checked against the running jobs to decide auto-termination. The hardware settings id picks out
 * a job's analyses on this cluster. The provider is checked against ClusterDefinition's tunnel
 * provider set.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.HardwareSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

@SuppressWarnings("unused")
public final class Cluster extends ApiModel {

    @JsonProperty("clusterId")
    private String mClusterId;

    @JsonProperty("clusterApiKey")
    private String mClusterApiKey;

    @JsonProperty("hardwareSettings")
    private HardwareSettings mHardwareSettings;

    @JsonProperty("runningJobs")
    private Collection<Job> mRunningJobs;

    @JsonProperty("queueUrl")
    private String mQueueUrl;

    @JsonProperty("owningJob")
    private JobAccessInfo mOwningJob;

    @JsonProperty("runLowPriority")
    private boolean mIsLowPriority;

    @JsonProperty("type")
    private HardwareSettings.Role mType;

    @JsonProperty("ownerUsername")
    private String mOwnerUsername;

    @JsonProperty("provider")
    private String mProvider;

    private Cluster() {
        // for deserialization
    }

    public String getClusterId() {
        return mClusterId;
    }

    public String getClusterApiKey() {
        return mClusterApiKey;
    }

    public JobAccessInfo getOwningJobAccessInfo() {
        return mOwningJob;
    }

    /**
     * Delegates to the hardware settings, so it needs them to have been present in the JSON.
     */
    public boolean isPersistentHardwaare() {
        return mHardwareSettings.isPersistentHardware();
    }

    public boolean hasLocalhostLicenseTunnel() {
        // True only when the provider string is in
        // ClusterDefinition.PROVIDERS_USING_LOCALHOST_TUNNEL.
        return ClusterDefinition.PROVIDERS_USING_LOCALHOST_TUNNEL.contains(mProvider);
    }

    public boolean hasRunningJobs() {
        return !getRunningJobs().isEmpty();
    }

    public Collection<Job> getRunningJobs() {
        // An absent "runningJobs" key yields an empty list, which is why hasRunningJobs can call
        // isEmpty safely.
        return mRunningJobs != null ? Collections.unmodifiableCollection(mRunningJobs) : Collections.<Job>emptyList();
    }

    /**
     * Keeps the job's analyses whose hardware id equals this cluster's hardware settings id. For
     * example, analyses on hardware A, B and A, checked on cluster hardware A, give two. The
     * result is a new mutable list, and it is empty when none match.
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

    public String getQueueUrl() {
        return mQueueUrl;
    }

    public boolean hasOwningJob() {
        return mOwningJob != null;
    }

    /**
     * Returns true only when there is an owning job, it appears among the running jobs (job id
     * compared with the owner's encoded id), and that job asks to auto-terminate the cluster.
     */
    public boolean shouldDestroyWhenOwningJobCompletes() {
        if (!hasOwningJob()) {
            return false;
        }

        for (Job job : getRunningJobs()) {
            if (job.getId().equals(mOwningJob.getEncodedId())) {
                // found the runningJob
                return job.getAutoTerminateCluster();
            }
        }

        // the owner job is not running anymore
        return false;
    }

    public boolean isLowPriority() {
        return mIsLowPriority;
    }

    public HardwareSettings.Role getType() {
        return mType;
    }

    public String getOwnerUsername() {
        return mOwnerUsername;
    }

    @Override
    public String toString() {
        // Prints under the label "ClusterRecord" and shows only the id, leaving out fields such as
        // the API key.
        return "ClusterRecord{" +
                "mClusterId='" + mClusterId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cluster)) return false;

        Cluster that = (Cluster) o;

        // Clusters with the same id are equal whatever their other fields hold, which matches
        // hashCode using only the id.
        if (!mClusterId.equals(that.mClusterId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mClusterId.hashCode();
    }
}
