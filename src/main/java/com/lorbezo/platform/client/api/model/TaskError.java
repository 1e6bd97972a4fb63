/*
 * Reports one failed task attempt: the task id and optional parent id, attempt number, error
 * reason, run variable values, the slot instance names involved, and a timestamp taken at
 * construction.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Collection;

public class TaskError extends ApiModel {
    @JsonProperty("parentTaskId")
    protected String mParentTaskId;
    @JsonProperty("taskId")
    private String mTaskId;
    @JsonProperty("dateCompleted")
    private String mDateCompleted;
    @JsonProperty("attemptNumber")
    private int mAttemptNumber;
    @JsonProperty("errorReason")
    private ErrorReason mErrorReason;
    @JsonProperty("runVariableValues")
    private String mRunVariableValues;
    @JsonProperty("slotInstanceNames")
    private Collection<String> mSlotInstanceNames;

    protected TaskError() { }


    public TaskError(String taskId, int attemptNumber, ErrorReason errorReason, String runVariableValues, Collection<String> slotInstanceNames) {
        // Leaves the parent task id null.
        this(null, taskId, attemptNumber, errorReason, runVariableValues, slotInstanceNames);
    }

    public TaskError(String parentTaskId, String taskId, int attemptNumber, ErrorReason errorReason, String runVariableValues, Collection<String> slotInstanceNames) {
        this.mTaskId = taskId;
        // Stamped when the object is built. Deserialized instances keep the JSON value instead.
        this.mDateCompleted = StatusDateFormatter.now();
        this.mParentTaskId = parentTaskId;
        this.mAttemptNumber = attemptNumber;
        this.mErrorReason = errorReason;
        this.mRunVariableValues = runVariableValues;
        // Keeps the caller's collection itself, so later changes the caller makes show up when
        // this object is serialized.
        this.mSlotInstanceNames = slotInstanceNames;
    }

    public String getTaskId() {
        return mTaskId;
    }

}
