/*
 * Base CLI result holding a success flag and start and end times, serialized as success, startTime
 * and endTime; subclasses add their own fields and pass these three through the second
 * constructor.
 */
package com.lorbezo.platform.client.api.cli;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Represents a basic result that reports in on success status and timing information
 *
 */
@JsonAutoDetect(
        fieldVisibility=JsonAutoDetect.Visibility.NONE,
        getterVisibility=JsonAutoDetect.Visibility.NONE,
        setterVisibility=JsonAutoDetect.Visibility.NONE,
        isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public abstract class TimedCliResult extends CliResult {

    @JsonProperty("success")
    private boolean mSuccess;

    @JsonProperty("startTime")
    private Date mStartTime;

    @JsonProperty("endTime")
    private Date mEndTime;

    /**
     * Leaves the flag false and both times null; subclass no-argument constructors reach it
     * implicitly.
     */
    public TimedCliResult() {
    }

    public TimedCliResult(final boolean success, final Date startTime, final Date endTime) {
        mSuccess = success;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

}
