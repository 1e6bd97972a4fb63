/*
 * Models a cluster's suspension state for JSON: a status, an optional reason and an insertion date
 * that only JSON can set. Status and StatusReason are open value sets. They map known text to
 * shared constants and wrap any other text in a new instance. On output, getTransition adds a
 * derived "transition" property by looking up the transition that leads into the current status.
 * Callers set only the status, and the transition follows from it.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;

public class ClusterSuspensionStatus extends ApiModel
{
    @JsonProperty("status")
    private Status mStatus;

    @JsonProperty("statusReason")
    private StatusReason mStatusReason;

    /**
     * No setter writes this field; it holds a value only when read from JSON.
     */
    @JsonProperty("dateInserted")
    private String mDateInserted;

    public ClusterSuspensionStatus withStatus(Status status)
    {
        mStatus = status;
        return this;
    }

    public ClusterSuspensionStatus withStatusReason(StatusReason statusReason)
    {
        mStatusReason = statusReason;
        return this;
    }

    public Status getStatus()
    {
        return mStatus;
    }

    public StatusReason getStatusReason()
    {
        return mStatusReason;
    }

    public String getDateInserted()
    {
        return mDateInserted;
    }

    /**
     * Serialized as "transition" next to the stored fields. For example, status SUSPENDING writes
     * "start_suspend", and a null status writes "unknown".
     */
    @JsonGetter("transition")
    public Transition getTransition()
    {
        return Transition.forTargetStatus(mStatus);
    }

    public static final class Status
    {
        public static final Status NOT_SUSPENDED = new Status("Not Suspended");
        public static final Status SUSPEND_REQUESTED = new Status("Suspend Requested");
        public static final Status SUSPEND_READY = new Status("Suspend Ready");
        public static final Status SUSPENDING = new Status("Suspending");
        public static final Status SUSPENDED = new Status("Suspended");
        public static final Status SUSPEND_FAILED = new Status("Suspend Failed");
        public static final Status RESUMING = new Status("Resuming");
        public static final Status RESUME_FAILED = new Status("Resume Failed");

        /**
         * Must follow the constants, because static fields initialise in order and the builder
         * rejects null values and duplicate keys.
         */
        private static final ImmutableMap<String, Status> KNOWN_VALUES = ImmutableMap.<String, Status>builder()
                .put(NOT_SUSPENDED.getStatus(), NOT_SUSPENDED)
                .put(SUSPEND_REQUESTED.getStatus(), SUSPEND_REQUESTED)
                .put(SUSPEND_READY.getStatus(), SUSPEND_READY)
                .put(SUSPENDING.getStatus(), SUSPENDING)
                .put(SUSPENDED.getStatus(), SUSPENDED)
                .put(SUSPEND_FAILED.getStatus(), SUSPEND_FAILED)
                .put(RESUMING.getStatus(), RESUMING)
                .put(RESUME_FAILED.getStatus(), RESUME_FAILED)
                .build();

        private final String mStatus;

        private Status(String status)
        {
            mStatus = status;
        }

        @JsonValue
        public String getStatus()
        {
            return mStatus;
        }

        @JsonCreator
        public static Status fromStatus(String status)
        {
            // Known text yields the shared constant, so known statuses compare by reference.
            // Unseen text gives a fresh instance that equals no other, since Status does not
            // override equals.
            Status knownStatus = KNOWN_VALUES.get(status);
            if (knownStatus != null) return knownStatus;
            return new Status(status);
        }

        @Override
        public String toString()
        {
            return mStatus;
        }
    }

    public static final class StatusReason
    {
        public static final StatusReason INSUFFICIENT_COMPUTE_CAPACITY = new StatusReason("Insufficient Compute Capacity");

        /**
         * Holds a single known reason; every other text read from JSON becomes a new instance
         * through fromReason.
         */
        private static final ImmutableMap<String, StatusReason> KNOWN_VALUES = ImmutableMap.<String, StatusReason>builder()
                .put(INSUFFICIENT_COMPUTE_CAPACITY.getReason(), INSUFFICIENT_COMPUTE_CAPACITY)
                .build();

        private final String mReason;

        private StatusReason(String reason)
        {
            mReason = reason;
        }

        @JsonValue
        public String getReason()
        {
            return mReason;
        }

        @JsonCreator
        public static StatusReason fromReason(String reason)
        {
            StatusReason knownReason = KNOWN_VALUES.get(reason);
            if (knownReason != null) return knownReason;
            return new StatusReason(reason);
        }

        @Override
        public String toString()
        {
            return mReason;
        }
    }

    /**
     * Unlike Status, this set has no text-to-constant lookup or JSON creator; its values come only
     * from its constants through forTargetStatus.
     */
    public static final class Transition
    {
        public static final Transition REQUEST_SUSPEND = new Transition("request_suspend");
        public static final Transition READY_TO_SUSPEND = new Transition("ready_to_suspend");
        public static final Transition START_SUSPEND = new Transition("start_suspend");
        public static final Transition FINISH_SUSPEND = new Transition("finish_suspend");
        public static final Transition FAIL_SUSPEND = new Transition("fail_suspend");
        public static final Transition START_RESUME = new Transition("start_resume");
        public static final Transition FINISH_RESUME = new Transition("finish_resume");
        public static final Transition FAIL_RESUME = new Transition("fail_resume");
        public static final Transition UNKNOWN = new Transition("unknown");

        private final String mTransition;

        private Transition(String transition)
        {
            mTransition = transition;
        }

        @JsonValue
        public String getTransition()
        {
            return mTransition;
        }

        @Override
        public String toString()
        {
            return mTransition;
        }

        // Maps each target status to the transition that leads into it.
        private static final ImmutableMap<String, Transition> STATUS_TRANSITIONS = ImmutableMap.<String, Transition>builder()
                .put(Status.NOT_SUSPENDED.getStatus(), FINISH_RESUME)
                .put(Status.SUSPEND_REQUESTED.getStatus(), REQUEST_SUSPEND)
                .put(Status.SUSPEND_READY.getStatus(), READY_TO_SUSPEND)
                .put(Status.SUSPENDING.getStatus(), START_SUSPEND)
                .put(Status.SUSPENDED.getStatus(), FINISH_SUSPEND)
                .put(Status.SUSPEND_FAILED.getStatus(), FAIL_SUSPEND)
                .put(Status.RESUMING.getStatus(), START_RESUME)
                .put(Status.RESUME_FAILED.getStatus(), FAIL_RESUME)
                .build();

        /**
         * Looks up by the status's text, so the result does not depend on which Status instance
         * carries that text. The map sits after the Transition constants, so none of its values is
         * null when it is built.
         */
        public static Transition forTargetStatus(Status status)
        {
            // A null status and unmapped text both fall back to UNKNOWN, so the result is never
            // null. For example, a status read from JSON as "Paused" maps to "unknown".
            if (status == null) return UNKNOWN;
            Transition transition = STATUS_TRANSITIONS.get(status.getStatus());
            if (transition != null) return transition;
            return UNKNOWN;
        }
    }
}
