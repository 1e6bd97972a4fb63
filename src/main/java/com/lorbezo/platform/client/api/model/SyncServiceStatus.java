/*
 * Reports a cluster's sync service status string, mapped from the hyphenated sync-service-status
 * JSON key.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class SyncServiceStatus extends ApiModel {

    public static final String UP = "up";

    @JsonProperty("cluster")
    private String mCluster;

    @JsonProperty("sync-service-status")
    private String mStatus;

    private SyncServiceStatus() { }

    public SyncServiceStatus(String cluster, String status) {
        this.mCluster = cluster;
        this.mStatus = status;
    }

    public boolean isUp() {
        // Matches "up" case-sensitively, so "UP" or "Up" return false. A null status throws
        // NullPointerException.
        return mStatus.equals(UP);
    }

    public String getStatus() {
        return mStatus;
    }

}
