/*
 * Records an installation's status as a code plus the date it was recorded, both read from or
 * written to JSON. A new status stamps the current time through StatusDateFormatter. Code works as
 * an open enumeration: it holds nine shared constants but still accepts status strings it does not
 * know.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Calendar;

public final class InstallationStatus extends ApiModel {
    @JsonProperty("status")
    private Code mCode;
    @JsonProperty("statusDate")
    private String mStatusDate;

    private InstallationStatus() {
    }

    /**
     * Rejects a null code with a NullPointerException from Preconditions and records the current
     * time as a formatted string.
     */
    public InstallationStatus(Code code) {
        Preconditions.checkNotNull(code);
        mCode = code;
        mStatusDate = StatusDateFormatter.format(Calendar.getInstance());
    }

    /**
     * Compares codes by identity. fromValue returns the shared constant for each of the nine known
     * strings, so a deserialized known status matches its constant, while an unknown string yields
     * a fresh Code that matches no constant.
     */
    public boolean hasStatus(Code code) {
        return this.mCode == code;
    }

    public static final class Code {
        public static final Code QUEUED = new Code("QUEUED");
        public static final Code MOUNTING = new Code("MOUNTING");
        public static final Code EXECUTING = new Code("EXECUTING");
        public static final Code STOPPING = new Code("STOPPING");
        public static final Code COMPLETED = new Code("COMPLETED");
        public static final Code FAILED = new Code("FAILED");
        public static final Code OVERWRITTEN = new Code("OVERWRITTEN");
        public static final Code MOUNTED = new Code("MOUNTED");
        public static final Code ERROR = new Code("ERROR");

        private final String mValue;

        private Code(String value) {
            mValue = value;
        }

        /**
         * This map must list every constant for fromValue to return shared instances. It is
         * declared after the constants, so they are initialized first and no map value is null.
         */
        private static final ImmutableMap<String, Code> KNOWN_VALUES = ImmutableMap.<String, Code>builder()
            .put("QUEUED", QUEUED)
            .put("MOUNTING", MOUNTING)
            .put("MOUNTED", MOUNTED)
            .put("EXECUTING", EXECUTING)
            .put("STOPPING", STOPPING)
            .put("COMPLETED", COMPLETED)
            .put("FAILED", FAILED)
            .put("OVERWRITTEN", OVERWRITTEN)
            .put("ERROR", ERROR)
            .build();

        /**
         * Serialized as the bare string, which fromValue turns back into a Code.
         */
        @JsonValue
        public String getCode() {
            return mValue;
        }

        @JsonCreator
        public static Code fromValue(String value) {
            Code code = KNOWN_VALUES.get(value);
            if (code != null) return code;
            return new Code(value);
        }
    }
}
