/*
 * Models a cluster status report for JSON: a status code, an optional reason, an id, a formatted
 * status date and a duplicate-suppression flag. Setters return this so calls chain, and the
 * constructor stamps the current time before any of them run. Code and Reason are open value sets.
 * Each keeps named constants and a map from text to constant, and serializes as its text. On
 * reading, each returns the matching constant or wraps unseen text in a new instance, so values
 * this client does not list still round-trip.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Calendar;

public class ClusterStatus extends ApiModel
{
    @JsonProperty("status")
    private Code mStatus;

    @JsonProperty("statusReason")
    private Reason mReason;

    @JsonProperty("id")
    private String mId;

    @JsonProperty("statusDate")
    private String mStatusDate;

    /**
     * Sent in the JSON only; no getter reads it back, and preventDuplicates is the only way to set
     * it to true.
     */
    @JsonProperty("preventDuplicates")
    private boolean mPreventDuplicates = false;

    public ClusterStatus()
    {
        // Gives every new status the current date; a later withStatusDate call overwrites it.
        withStatusDate(Calendar.getInstance());
    }

    public ClusterStatus withStatus(Code status)
    {
        mStatus = status;
        return this;
    }

    public ClusterStatus withReason(Reason statusReason)
    {
        mReason = statusReason;
        return this;
    }

    public ClusterStatus withStatusDate(Calendar statusDate)
    {
        // Only the formatted string is kept; the Calendar passed in is not retained.
        mStatusDate = StatusDateFormatter.format(statusDate);
        return this;
    }

    public ClusterStatus preventDuplicates()
    {
        mPreventDuplicates = true;
        return this;
    }

    public Code getStatus()
    {
        return mStatus;
    }

    public Reason getStatusReason()
    {
        return mReason;
    }

    public String getStatusDate()
    {
        return mStatusDate;
    }

    public static final class Code
    {
        public static final Code NOT_STARTED = new Code("Not Started");
        public static final Code PENDING = new Code("Pending");
        public static final Code QUEUED = new Code("Queued");
        public static final Code STARTING = new Code("Starting");
        public static final Code STARTED = new Code("Started");
        public static final Code STOPPING = new Code("Stopping");
        public static final Code STOPPED = new Code("Stopped");
        public static final Code UNKNOWN = new Code("Unknown");
        public static final Code STOP_REQUESTED = new Code("Stop Requested");
        public static final Code ERROR_ON_CLUSTER = new Code("Error");

        /**
         * Built after the constants above it, since static fields initialise in order and the
         * builder rejects null values. The builder also rejects duplicate keys, so two constants
         * sharing a text would stop the class from loading.
         */
        private static final ImmutableMap<String, Code> KNOWN_VALUES = ImmutableMap.<String, Code>builder()
                .put(NOT_STARTED.getStatus(), NOT_STARTED)
                .put(PENDING.getStatus(), PENDING)
                .put(QUEUED.getStatus(), QUEUED)
                .put(STARTING.getStatus(), STARTING)
                .put(STARTED.getStatus(), STARTED)
                .put(STOPPING.getStatus(), STOPPING)
                .put(STOPPED.getStatus(), STOPPED)
                .put(UNKNOWN.getStatus(), UNKNOWN)
                .put(STOP_REQUESTED.getStatus(), STOP_REQUESTED)
                .put(ERROR_ON_CLUSTER.getStatus(), ERROR_ON_CLUSTER)
                .build();

        private final String mStatus;

        /**
         * Private, so new instances come only from the constants and fromStatus.
         */
        private Code(String status)
        {
            mStatus = status;
        }

        @JsonValue
        public String getStatus()
        {
            return mStatus;
        }

        @JsonCreator
        public static Code fromStatus(String status)
        {
            // Known text returns the shared constant, so known codes can be compared with ==. Code
            // does not override equals, so two codes built from the same unknown text, such as
            // "Paused", are separate, unequal objects.
            Code code = KNOWN_VALUES.get(status);
            if (code != null) return code;
            return new Code(status);
        }

        @Override
        public String toString()
        {
            return mStatus;
        }
    }

    public static final class Reason
    {
        public static final Reason FAILED_ON_BOOT = new Reason("Failed to start successfully");
        public static final Reason USER_DESTROYED = new Reason("User destroyed");
        public static final Reason EXCEEDED_MAX_JOB_HOURS = new Reason("Job walltime exceeded");
        public static final Reason OUT_OF_CREDIT = new Reason("Out of credit");
        public static final Reason MANUALLY_ENTERED = new Reason("Manually entered by an admin");
        public static final Reason OUT_OF_USER_BUDGET = new Reason("Out of user budget");
        public static final Reason OUT_OF_COMPANY_BUDGET = new Reason("Out of company budget");
        public static final Reason OUT_OF_PROJECT_BUDGET = new Reason("Out of project budget");
        public static final Reason EXCEEDED_ADMIN_IMPOSED_USER_BUDGET = new Reason("Exceeded admin imposed spending limit");
        public static final Reason ADMIN_REQUESTED = new Reason("Shutdown by an admin");
        public static final Reason RESOURCE_LIMITATIONS = new Reason("Resource Limitations");
        public static final Reason EXCEEDED_MAX_RESTARTS = new Reason("Exceeded max number of restarts");
        public static final Reason AUTOMATED_FORENSICS = new Reason("Requested automated forensics disk collection");

        /**
         * Same scheme as Code: each constant's message is both its key here and its JSON form.
         */
        private static final ImmutableMap<String, Reason> KNOWN_VALUES = ImmutableMap.<String, Reason>builder()
                .put(FAILED_ON_BOOT.getMessage(), FAILED_ON_BOOT)
                .put(USER_DESTROYED.getMessage(), USER_DESTROYED)
                .put(EXCEEDED_MAX_JOB_HOURS.getMessage(), EXCEEDED_MAX_JOB_HOURS)
                .put(OUT_OF_CREDIT.getMessage(), OUT_OF_CREDIT)
                .put(MANUALLY_ENTERED.getMessage(), MANUALLY_ENTERED)
                .put(OUT_OF_USER_BUDGET.getMessage(), OUT_OF_USER_BUDGET)
                .put(OUT_OF_COMPANY_BUDGET.getMessage(), OUT_OF_COMPANY_BUDGET)
                .put(OUT_OF_PROJECT_BUDGET.getMessage(), OUT_OF_PROJECT_BUDGET)
                .put(EXCEEDED_ADMIN_IMPOSED_USER_BUDGET.getMessage(), EXCEEDED_ADMIN_IMPOSED_USER_BUDGET)
                .put(ADMIN_REQUESTED.getMessage(), ADMIN_REQUESTED)
                .put(RESOURCE_LIMITATIONS.getMessage(), RESOURCE_LIMITATIONS)
                .put(EXCEEDED_MAX_RESTARTS.getMessage(), EXCEEDED_MAX_RESTARTS)
                .put(AUTOMATED_FORENSICS.getMessage(), AUTOMATED_FORENSICS)
                .build();

        private final String mMessage;

        private Reason(String message)
        {
            mMessage = message;
        }

        @JsonValue
        public String getMessage()
        {
            return mMessage;
        }

        @JsonCreator
        public static Reason fromMessage(String message)
        {
            // "Out of credit" returns OUT_OF_CREDIT itself; any other message yields a new,
            // unshared Reason that equals no other instance.
            Reason code = KNOWN_VALUES.get(message);
            if (code != null) return code;
            return new Reason(message);
        }

        @Override
        public String toString()
        {
            return mMessage;
        }
    }
}
