/*
 * Wraps a single restart behavior for JSON, where it appears under restartBehavior. Behavior is a
 * closed set of four shared constants: its constructor is private and fromValue maps any string to
 * one of them, so identity comparison is used throughout. The two predicates sort the constants
 * into restartable and clear cases for callers.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class InstanceGroupRestartBehavior extends ApiModel {
    public static final class Behavior {
        public static final Behavior RESTART_INSTANT = new Behavior("RESTART_INSTANT");
        public static final Behavior RESTART_LOW_PRIORITY = new Behavior("RESTART_LOW_PRIORITY");
        public static final Behavior NO_RESTART = new Behavior("NO_RESTART");
        public static final Behavior UNCLEAR = new Behavior("UNCLEAR");

        private static final ImmutableMap<String, Behavior> KNOWN_VALUES =
               new ImmutableMap.Builder<String, Behavior>()
                        .put(RESTART_INSTANT.getBehavior(), RESTART_INSTANT)
                        .put(RESTART_LOW_PRIORITY.getBehavior(), RESTART_LOW_PRIORITY)
                        .put(NO_RESTART.getBehavior(), NO_RESTART)
                        .put(UNCLEAR.getBehavior(), UNCLEAR)
                        .build();

        private final String mBehavior;

        private Behavior(String status) {
            mBehavior = status;
        }

        @JsonValue
        public String getBehavior() {
            return mBehavior;
        }

        @Override
        public String toString() { return mBehavior; }

        @JsonCreator
        public static Behavior fromValue(String value) {
            // A known string returns its constant. Any other string, such as a value added later,
            // falls back to RESTART_INSTANT, so deserialization never yields an instance outside
            // the four.
            Behavior behavior = KNOWN_VALUES.get(value);
            if (behavior != null) {
                return behavior;
            }
            // make a safe assumption for unknown restart behavior
            return RESTART_INSTANT;
        }

        /*
         * Checks if an instance group is capable of restarting
         */
        public boolean canRestart() {
            // Behavior does not override equals, so these checks are identity comparisons against
            // the constants. RESTART_INSTANT and RESTART_LOW_PRIORITY can restart; NO_RESTART and
            // UNCLEAR cannot.
            return this.equals(RESTART_INSTANT) || this.equals(RESTART_LOW_PRIORITY);
        }

        /*
         * checks if any of the instance group restart behaviors are Clear
         */
        public boolean isClear() {
            // Only UNCLEAR is not clear. An unknown wire value never reaches UNCLEAR, because
            // fromValue maps it to RESTART_INSTANT.
            return this.equals(RESTART_INSTANT) ||  this.equals(RESTART_LOW_PRIORITY) || this.equals(NO_RESTART);
        }
    }

    @JsonProperty("restartBehavior")
    private Behavior mRestartBehavior;

    private InstanceGroupRestartBehavior() {}

    public InstanceGroupRestartBehavior(Behavior restartBehavior) {
        mRestartBehavior = restartBehavior;
    }

    public Behavior getInstanceGroupRestartBehavior() {
        return mRestartBehavior;
    }

    /**
     * Delegates to the wrapped behavior, so a non-null behavior must have been set by the
     * constructor or by deserialization.
     */
    public boolean canRestart() {
        return getInstanceGroupRestartBehavior().canRestart();
    }
    public boolean isClear() {
        return getInstanceGroupRestartBehavior().isClear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InstanceGroupRestartBehavior that = (InstanceGroupRestartBehavior) o;
        // Reference equality suffices because every Behavior instance is one of the four
        // constants.
        return mRestartBehavior == that.mRestartBehavior;
    }

    @Override
    public int hashCode() {
        return mRestartBehavior != null ? mRestartBehavior.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "InstanceGroupRestartBehavior{"
                + "mrestart_behavior=" + mRestartBehavior
                + '}';
    }
}
