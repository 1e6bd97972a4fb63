/*
 * Lists log files, each paired with a number of idle minutes, as bound from the JSON "logs" field.
 * Neither class has a public constructor, so instances come from JSON binding or from the shared
 * EMPTY value.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Collection;
import java.util.Collections;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

@JsonAutoDetect(fieldVisibility = NONE, getterVisibility = NONE, setterVisibility = NONE, isGetterVisibility = NONE)
public final class IdleLogSpecification implements Entity
{
    public static final class LogSpec
    {
        @JsonProperty("logFilename")
        private String mLogFilename;

        @JsonProperty("minutesIdle")
        private int mMinutesIdle;

        private LogSpec() {}

        public String getLogFilename()
        {
            return mLogFilename;
        }

        public int getMinutesIdle()
        {
            return mMinutesIdle;
        }
    }

    public static final IdleLogSpecification EMPTY = new IdleLogSpecification();
    static {
        // The static block gives EMPTY an empty immutable list, since no constructor sets
        // mLogSpecs.
        EMPTY.mLogSpecs = Collections.emptyList();
    }

    /**
     * Stays null for an instance read from JSON that has no "logs" field.
     */
    @JsonProperty("logs")
    private Collection<LogSpec> mLogSpecs;

    private IdleLogSpecification() {}

    public Collection<LogSpec> getLogSpecs()
    {
        return mLogSpecs;
    }
}
