/*
 * Carries one webhook status for a job's files as a JSON object with a single "status" field.
 * Status acts as an open enum. Five shared constants are indexed by their string in KNOWN_VALUES,
 * and fromValue, which Jackson calls when reading, returns the shared instance for a known string.
 * Any other string is wrapped in a new instance, so unfamiliar values from the server still
 * deserialize, and getStatus writes the bare string back out.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;

public class JobFilesWebhookStatus extends ApiModel {

    @JsonProperty("status")
    private Status mStatus;

    /**
     * Lets Jackson create an instance before it sets mStatus from JSON.
     */
    @SuppressWarnings("unused")
    private JobFilesWebhookStatus() {
    }

    public JobFilesWebhookStatus(final Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "JobFilesWebhookStatus{" +
                "Status=" + getStatus() +
                '}';
    }

    public static final class Status {

        public static final Status ABSENT = new Status("ABSENT");
        public static final Status ACTIVE = new Status("ACTIVE");
        public static final Status INACTIVE = new Status("INACTIVE");
        public static final Status SERVER_INACTIVE = new Status("SERVER_INACTIVE");
        public static final Status UNKNOWN = new Status("UNKNOWN");

        /**
         * The constants are declared above this map, so they already exist when it is filled. Each
         * key is taken from the constant's own string, so a key cannot drift from its constant.
         */
        private static final ImmutableMap<String, Status> KNOWN_VALUES = new ImmutableMap.Builder<String, Status>()
                .put(ABSENT.getStatus(), ABSENT)
                .put(ACTIVE.getStatus(), ACTIVE)
                .put(INACTIVE.getStatus(), INACTIVE)
                .put(SERVER_INACTIVE.getStatus(), SERVER_INACTIVE)
                .put(UNKNOWN.getStatus(), UNKNOWN)
                .build();

        private final String mStatus;

        public Status(final String status) {
            mStatus = status;
        }

        @JsonValue
        public String getStatus() {
            return mStatus;
        }

        /**
         * Example: "ACTIVE" returns the shared ACTIVE instance, while "PAUSED" yields a fresh
         * Status holding "PAUSED". Status does not override equals, so only known values can be
         * compared by reference.
         */
        @JsonCreator
        public static Status fromValue(final String value) {
            Status status = KNOWN_VALUES.get(value);
            return status != null ? status : new Status(value);
        }

        @Override
        public String toString() {
            return mStatus;
        }
    }

}
