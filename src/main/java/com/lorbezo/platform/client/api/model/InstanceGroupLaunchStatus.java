/*
 * Pairs an instance group identifier with a priority for JSON exchange. The parent's copy
 * constructor takes the name, restartedFrom and resumedFrom from the given identifier, and the
 * priority is stored alongside them. Priority is a string-backed value type that keeps shared
 * constants for known values and still accepts any other string.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;

import org.apache.commons.lang.builder.HashCodeBuilder;

import java.util.Objects;

public class InstanceGroupLaunchStatus extends InstanceGroupIdentifier {
    /**
     * The Instance Group priority indicates the scarce resource(s) that will be associated with the group
     */
    public static final class Priority {
        public static final Priority INSTANT = new Priority("INSTANT");
        public static final Priority ON_DEMAND = new Priority("ON_DEMAND");

        /**
         * Maps each wire string to its shared constant. It is built after INSTANT and ON_DEMAND
         * because static fields initialize in textual order, so getPriority is already non-null
         * here.
         */
        private static final ImmutableMap<String, Priority> KNOW_VALUES =
                ImmutableMap.<String, Priority>builder()
                        .put(INSTANT.getPriority(), INSTANT)
                        .put(ON_DEMAND.getPriority(), ON_DEMAND)
                        .build();

        private final String mPriority;

        private Priority(String priority) {
            this.mPriority = priority;
        }

        @Override
        public String toString() {
            return mPriority;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Priority)) return false;
            // Compares by string rather than by identity because fromPriority creates fresh
            // instances for unknown values, and two Priority objects with the same text must still
            // be equal.
            return Objects.equals(mPriority, ((Priority) o).mPriority);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(mPriority);
        }

        @JsonValue
        public String getPriority() {
            return mPriority;
        }

        @JsonCreator
        public static Priority fromPriority(String value) {
            // A known string returns its shared constant, so "INSTANT" yields Priority.INSTANT.
            // Any other string, say "SPOT", becomes new Priority("SPOT"), so the unrecognized
            // value survives a round trip.
            Priority priority = KNOW_VALUES.get(value);
            if (priority != null) {
                return priority;
            }
            // Any unknown priority gets a new instance carrying the given value
            return new Priority(value);
        }
    }

    @JsonProperty("priority")
    private Priority mPriority;

    public InstanceGroupLaunchStatus(InstanceGroupIdentifier identifier, Priority priority) {
        super(identifier);
        mPriority = priority;
    }

    // Default private constructor for deserialization
    private InstanceGroupLaunchStatus() {}

    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, unlike the parent's instanceof check, so this method
        // returns false for a plain identifier. resumedFrom takes no part in equality or in
        // hashCode below.
        if (o == null || getClass() != o.getClass()) return false;

        InstanceGroupLaunchStatus that = (InstanceGroupLaunchStatus) o;
        return Objects.equals(mName, that.mName)
                && Objects.equals(mRestartedFrom, that.mRestartedFrom)
                && Objects.equals(mPriority, that.mPriority);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mName)
                .append(mRestartedFrom)
                .append(mPriority)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "InstanceGroupLaunchStatus{"
                + "mName='" + mName + '\''
                + ",mRestartedFrom='" + mRestartedFrom + '\''
                + ",mPriority='" + mPriority + '\''
                + '}';
    }
}
