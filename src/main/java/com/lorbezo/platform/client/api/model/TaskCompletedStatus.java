/*
 * Reports that a task finished, with its success flag, an optional parent task id and a completion
 * timestamp.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

public class TaskCompletedStatus extends ApiModel {
    @JsonProperty("parentTaskId")
    protected String mParentTaskId;
    @JsonProperty("successful")
    private boolean mSuccessful;
    @JsonProperty("taskId")
    private String mTaskId;
    @JsonProperty("dateCompleted")
    private String mDateCompleted;

    protected TaskCompletedStatus() { }

    public TaskCompletedStatus(String taskId, boolean successful) {
        // Leaves the parent task id null.
        this(null, taskId, successful);
    }

    public TaskCompletedStatus(String parentTaskId, String taskId, boolean successful) {
        this.mTaskId = taskId;
        // The timestamp is taken when this object is built. Deserialized instances keep the JSON
        // value instead.
        this.mDateCompleted = StatusDateFormatter.now();
        this.mSuccessful = successful;
        this.mParentTaskId = parentTaskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setSuccessful(boolean successful) {
        // Changes only the flag; the completion time stays as set at construction.
        this.mSuccessful = successful;
    }
}
