/*
 * Maps each hardware role of a job to the queues of the cluster serving that role, serialized as
 * "clusterQueues". The public constructor requires a non-null, non-empty map, and forSingleCluster
 * is the shortcut for a single role. The getters flatten the map into cluster ids or queue URLs,
 * and getClusterQueues looks up one role. serializeMainQueues reduces each entry to its main queue
 * URL and writes that role-to-URL map as a JSON string.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.base.Preconditions;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.api.model.HardwareSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class JobQueues extends ApiModel {

    @JsonProperty("clusterQueues")
    private Map<HardwareSettings.Role, ClusterQueues> mClusterQueues;

    /**
     * Lets Jackson create an instance and set mClusterQueues directly, without the constructor
     * checks.
     */
    @SuppressWarnings("unused")
    private JobQueues() {
    }

    /**
     * The map is stored as given and is not copied, so later changes the caller makes to it show
     * up here.
     */
    public JobQueues(final Map<HardwareSettings.Role, ClusterQueues> clusterQueuesMap) {
        Preconditions.checkArgument(clusterQueuesMap != null);
        Preconditions.checkArgument(!clusterQueuesMap.isEmpty());

        mClusterQueues = clusterQueuesMap;
    }

    public static JobQueues forSingleCluster(HardwareSettings.Role role, ClusterQueues clusterQueues) {
        final Map<HardwareSettings.Role, ClusterQueues> clusterQueuesMap = new HashMap<>();
        clusterQueuesMap.put(role, clusterQueues);
        return new JobQueues(clusterQueuesMap);
    }

    /**
     * Gives one id per role, in the map's iteration order, so two roles served by the same cluster
     * give the same id twice.
     */
    public Collection<String> getAllClusterIds() {
        final Collection<String> clusterIds = new ArrayList<>();
        for (ClusterQueues clusterQueues: mClusterQueues.values()) {
            clusterIds.add(clusterQueues.getClusterId());
        }
        return clusterIds;
    }

    /**
     * Each cluster may add several URLs, so the result can grow beyond the starting capacity of
     * one per role.
     */
    public Collection<String> getAllQueueUrls() {
        final Collection<String> queueUrls = new ArrayList<>(this.mClusterQueues.size());
        for (ClusterQueues clusterQueues: mClusterQueues.values()) {
            queueUrls.addAll(clusterQueues.getAllQueueUrls());
        }
        return queueUrls;
    }

    /**
     * For an absent role this throws IllegalArgumentException instead of returning null. The
     * message names the role and the roles present, in the form "Invalid role: X; have [Y, Z]".
     */
    public ClusterQueues getClusterQueues(HardwareSettings.Role role) {
        Preconditions.checkArgument(hasQueue(role), "Invalid role: " + role + "; have " + Arrays.toString(mClusterQueues.keySet().toArray()));

        return mClusterQueues.get(role);
    }

    /**
     * Example: two roles, each with a main queue URL, give a JSON object with two members, each
     * role mapped to its URL. All other queues of each cluster are left out.
     */
    public String serializeMainQueues() throws JsonProcessingException {
        final Map<HardwareSettings.Role, String> mainQueueUrls = new HashMap<>(mClusterQueues.size());
        for (final Map.Entry<HardwareSettings.Role, ClusterQueues> entry: mClusterQueues.entrySet()) {
            mainQueueUrls.put(entry.getKey(), entry.getValue().getMainQueueUrl());
        }
        return Serializer.INSTANCE.writeValueAsString(mainQueueUrls);
    }

    public boolean hasQueue(HardwareSettings.Role role) {
        return mClusterQueues.containsKey(role);
    }

    /**
     * Equality and hashCode depend only on the map contents, so two instances built from equal
     * maps are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JobQueues jobQueues = (JobQueues) o;

        return mClusterQueues.equals(jobQueues.mClusterQueues);
    }

    @Override
    public int hashCode() {
        return mClusterQueues.hashCode();
    }

    @Override
    public String toString() {
        return "JobQueues{" +
                "mClusterQueues=" + mClusterQueues +
                '}';
    }
}
