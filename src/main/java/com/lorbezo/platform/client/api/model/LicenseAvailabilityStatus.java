/*
 * Reports whether a license is available, as a JSON object with a status and a reason.
 * LicenseStatus and LicenseReason are open enums. Each fromMessage, which Jackson calls when
 * reading, returns a shared constant when the string is in its KNOWN_VALUES table and otherwise
 * wraps the string in a new instance; @JsonValue writes the bare string back. The with... setters
 * return this, so a status and a reason can be set in one chain.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;

public class LicenseAvailabilityStatus extends ApiModel {

    @JsonProperty("status")
    private LicenseStatus mStatus;

    @JsonProperty("reason")
    private LicenseReason mReason;

    public LicenseAvailabilityStatus withStatus(LicenseStatus status) {
        this.mStatus = status;
        return this;
    }

    public LicenseAvailabilityStatus withReason(LicenseReason reason) {
        this.mReason = reason;
        return this;
    }

    public LicenseStatus getStatus() {
        return mStatus;
    }

    public LicenseReason getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "LicenseAvailabilityStatus{" +
                "Status=" + getStatus() +
                ", Reason=" + getReason() +
                '}';
    }

    /**
     * Three shared constants. The constructor is public, so callers can also create other values,
     * and each of those equals only itself.
     */
    public static final class LicenseStatus {

        public static final LicenseStatus RETRY = new LicenseStatus("RETRY");
        public static final LicenseStatus CONTINUE = new LicenseStatus("CONTINUE");
        public static final LicenseStatus NOT_APPLICABLE = new LicenseStatus("NOT_APPLICABLE");

        private static final ImmutableMap<String, LicenseStatus> KNOWN_VALUES = new ImmutableMap.Builder<String, LicenseStatus>()
                .put(RETRY.getStatus(), RETRY)
                .put(CONTINUE.getStatus(), CONTINUE)
                .put(NOT_APPLICABLE.getStatus(), NOT_APPLICABLE)
                .build();

        private final String mStatus;

        public LicenseStatus(String status) {
            this.mStatus = status;
        }

        @JsonValue
        public String getStatus() {
            return mStatus;
        }

        /**
         * Example: "RETRY" gives the shared RETRY instance, so status == LicenseStatus.RETRY
         * holds. "retry" gives a new instance and fails that test.
         */
        @JsonCreator
        public static LicenseStatus fromMessage(String message) {
            LicenseStatus val = KNOWN_VALUES.get(message);
            return val != null ? val : new LicenseStatus(message);
        }

        @Override
        public String toString() {
            return mStatus;
        }
    }

    public static final class LicenseReason {

        /**
         * The table is empty, so every lookup misses and fromMessage always builds a new
         * LicenseReason. Reasons can therefore be compared only through getMessage, not by
         * reference.
         */
        private static final ImmutableMap<String, LicenseReason> KNOWN_VALUES = new ImmutableMap.Builder<String, LicenseReason>()
                .build();

        private final String mMessage;

        public LicenseReason(String message) {
            this.mMessage = message;
        }

        @JsonValue
        public String getMessage() {
            return mMessage;
        }

        @JsonCreator
        public static LicenseReason fromMessage(String message) {
            LicenseReason val = KNOWN_VALUES.get(message);
            return val != null ? val : new LicenseReason(message);
        }

        @Override
        public String toString() {
            return mMessage;
        }
    }

}
