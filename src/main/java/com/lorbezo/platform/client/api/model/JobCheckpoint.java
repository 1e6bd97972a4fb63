/*
 * Describes one job checkpoint read from or written as JSON: its creation time, archive size and
 * name, status and external id. A checkpoint is created with a status and then filled in by the
 * chained with... methods, which store the creation time as a formatted string. Equality, hashing
 * and toString rest on the creation time string alone.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Calendar;
import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class JobCheckpoint extends ApiModel {

    @JsonProperty("createdAt")
    private String mCheckpointCreationTime;

    @JsonProperty("size")
    private long mSize;

    @JsonProperty("archiveName")
    private String mArchiveName;

    @JsonProperty("status")
    private JobCheckpointStatus.Status mStatus;

    @JsonProperty("externalId")
    private String mExternalId;


    /**
     * Used when Jackson builds a checkpoint from JSON; externalId has no other writer in this
     * class.
     */
    private JobCheckpoint() {
    }


    public JobCheckpoint(JobCheckpointStatus.Status status) {
        this.mStatus = status;
    }

    /**
     * Formats the Calendar through StatusDateFormatter, so the stored value is the same string
     * form that equals compares.
     */
    public JobCheckpoint withCreationTime(Calendar creationTime) {
        this.mCheckpointCreationTime = StatusDateFormatter.format(creationTime);
        return this;
    }

    public JobCheckpoint withSize(long size) {
        this.mSize =size;
        return this;
    }

    public JobCheckpoint withArchiveName(String archiveName) {
        this.mArchiveName = archiveName;
        return this;
    }

    public String getCheckpointCreationTime() {
        return mCheckpointCreationTime;
    }

    /**
     * The checkpoint id is the externalId read from JSON, not a separate field.
     */
    public String getCheckpointId() {
        return mExternalId;
    }

    public String getArchiveName() {
        return mArchiveName;
    }

    public JobCheckpointStatus.Status getStatus() {
        return mStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two checkpoints are equal when their creation strings match, whatever their size, name
        // or status; the getClass check keeps subclasses apart.
        if (o == null || getClass() != o.getClass()) return false;
        JobCheckpoint that = (JobCheckpoint) o;
        return Objects.equals(mCheckpointCreationTime, that.mCheckpointCreationTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCheckpointCreationTime);
    }

    @Override
    public String toString() {
        return "JobCheckpoint{" +
                "mCheckpointCreationTime=" + mCheckpointCreationTime +
                '}';
    }
}
