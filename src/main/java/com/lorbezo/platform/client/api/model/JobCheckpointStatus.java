/*
 * Reports a checkpoint id together with its status. Status is a string-backed value type that
 * Jackson reads through fromStatus and writes through getStatus. Known strings map to the three
 * shared constants, and any other string becomes a fresh Status holding that text, so unrecognized
 * values survive a round trip.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;

import java.util.Objects;

public class JobCheckpointStatus extends ApiModel {
    @JsonProperty("status")
    private Status mStatus;

    @JsonProperty("checkpointId")
    private String mCheckpointId;


    @SuppressWarnings("UnusedDeclaration")
    private JobCheckpointStatus() {
    }

    public JobCheckpointStatus(String checkpointId, Status status) {
        mCheckpointId = checkpointId;
        mStatus = status;
    }

    public boolean inProgress() {
        return mStatus == Status.STARTED;
    }

    public String getCheckpointId() {
        return mCheckpointId;
    }

    public Status getStatus() {
        return mStatus;
    }

    public static final class Status {
        public final static Status STARTED = new Status("STARTED");
        public final static Status COMPLETED = new Status("COMPLETED");
        public final static Status FAILED = new Status("FAILED");

        private final String mStatus;
        /**
         * Declared after the three constants because static fields initialize in text order; if it
         * were placed earlier, the map builder would dereference constants that are still null.
         */
        private static final ImmutableMap<String, Status> KNOWN_VALUES = ImmutableMap.<String, Status>builder()
                .put(STARTED.getStatus(), STARTED)
                .put(COMPLETED.getStatus(), COMPLETED)
                .put(FAILED.getStatus(), FAILED)
                .build();

        private Status(String status) {
            this.mStatus = status;
        }

        @JsonCreator
        public static Status fromStatus(String status) {
            Status stat = KNOWN_VALUES.get(status);
            return Objects.requireNonNullElseGet(stat, () -> new Status(status));
        }

        @JsonValue
        public String getStatus() {
            return mStatus;
        }

        /**
         * Compares by identity, which works because fromStatus returns the shared STARTED constant
         * for the text STARTED.
         */
        public boolean inProgress() {
            return this == STARTED;
        }

        @Override
        public String toString() {
            return mStatus;
        }
    }
}
