/*
 * Reports a task start with its id, an optional parent id and a start timestamp taken at
 * construction.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

public class TaskStartedStatus extends ApiModel {
    @JsonProperty("taskId")
    protected String mTaskId;
    @JsonProperty("dateStarted")
    protected String mDateStarted;
    @JsonProperty("parentTaskId")
    protected String mParentTaskId;

    protected TaskStartedStatus() { }


    public TaskStartedStatus(String taskId) {
        // Leaves the parent id null.
        this(null, taskId);
    }

    /**
     * The first argument is stored as the parentTaskId JSON field.
     */
    public TaskStartedStatus(String parentExternalId, String taskId) {
        this.mTaskId = taskId;
        this.mDateStarted = StatusDateFormatter.now();
        this.mParentTaskId = parentExternalId;
    }

    public String getTaskId() {
        return mTaskId;
    }

}
