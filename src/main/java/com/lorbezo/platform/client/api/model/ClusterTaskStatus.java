/*
 * Models a cluster task's status report for JSON: a status, the time it was created, optional
 * details and a duplicate-suppression flag. The public constructor stamps the current time, and
 * preventDuplicates and withDetails return this so they chain. Status is an open value set that
 * maps known text to shared constants, and terminal checks delegate to it. Equality and hashing
 * cover status, details and the flag but not the date.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Set;

public final class ClusterTaskStatus extends ApiModel
{
    @JsonProperty("status")
    private Status mStatus;

    @JsonProperty("statusDate")
    private String mStatusDate;

    /**
     * Left out of the JSON when null, so a status without details sends no "details" key.
     */
    @JsonProperty("details")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mDetails;

    @JsonProperty("preventDuplicates")
    private boolean mPreventDuplicates = false;

    /**
     * Leaves every field unset for filling from JSON. isTerminal calls through mStatus, so it
     * needs the status to be present.
     */
    private ClusterTaskStatus()
    {}

    public ClusterTaskStatus(Status status)
    {
        mStatus = status;
        // Only the status and this timestamp are set here; details stay null until withDetails is
        // called.
        mStatusDate = StatusDateFormatter.now();
    }

    public ClusterTaskStatus preventDuplicates()
    {
        mPreventDuplicates = true;
        return this;
    }

    public ClusterTaskStatus withDetails(String details)
    {
        mDetails = details;
        return this;
    }

    public Status getStatus()
    {
        return mStatus;
    }

    public boolean isTerminal()
    {
        return mStatus.isTerminal();
    }

    public String getDetails()
    {
        return mDetails;
    }

    public static final class Status
    {
        public static final Status NOT_STARTED = new Status("NOT_STARTED");
        public static final Status QUEUED = new Status("QUEUED");
        public static final Status STARTED = new Status("STARTED");
        public static final Status STOP_REQUESTED = new Status("STOP_REQUESTED");
        public static final Status COMPLETED = new Status("COMPLETED");
        public static final Status ERROR = new Status("ERROR");

        /**
         * Holds only COMPLETED and ERROR. Status has no equals override, so membership is by
         * identity, and it works because fromStatus returns these same constants for their text.
         */
        private static final Set<Status> TERMINAL_STATUSES = ImmutableSet.of(COMPLETED, ERROR);

        private static final ImmutableMap<String, Status> KNOWN_VALUES = ImmutableMap.<String, Status>builder()
                .put(NOT_STARTED.getStatus(), NOT_STARTED)
                .put(QUEUED.getStatus(), QUEUED)
                .put(STARTED.getStatus(), STARTED)
                .put(STOP_REQUESTED.getStatus(), STOP_REQUESTED)
                .put(COMPLETED.getStatus(), COMPLETED)
                .put(ERROR.getStatus(), ERROR)
                .build();

        private final String mStatus;

        private Status(String status)
        {
            mStatus = status;
        }

        public boolean isTerminal()
        {
            return TERMINAL_STATUSES.contains(this);
        }

        @JsonValue
        public String getStatus()
        {
            return mStatus;
        }

        @JsonCreator
        public static Status fromStatus(String status)
        {
            // "COMPLETED" read from JSON returns the COMPLETED constant and so counts as terminal.
            // Unseen text such as "PAUSED" yields a new, non-terminal instance.
            Status code = KNOWN_VALUES.get(status);
            if (code != null) return code;
            return new Status(status);
        }

        @Override
        public String toString()
        {
            return mStatus;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ClusterTaskStatus)) return false;

        ClusterTaskStatus that = (ClusterTaskStatus) o;

        // The status date is not compared, so two statuses made at different times with the same
        // status, details and flag are equal. hashCode leaves the date out too, keeping the two
        // consistent.
        if (mPreventDuplicates != that.mPreventDuplicates) return false;
        if (mStatus != null ? !mStatus.equals(that.mStatus) : that.mStatus != null) return false;
        return mDetails != null ? mDetails.equals(that.mDetails) : that.mDetails == null;
    }

    @Override
    public int hashCode()
    {
        int result = mStatus != null ? mStatus.hashCode() : 0;
        result = 31 * result + (mDetails != null ? mDetails.hashCode() : 0);
        result = 31 * result + (mPreventDuplicates ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ClusterTaskStatus{" +
                "mStatus=" + mStatus +
                ", mStatusDate='" + mStatusDate + '\'' +
                ", mDetails='" + mDetails + '\'' +
                ", mPreventDuplicates=" + mPreventDuplicates +
                '}';
    }
}
