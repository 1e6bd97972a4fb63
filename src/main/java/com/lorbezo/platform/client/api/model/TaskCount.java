/*
 * Carries a task count and an optional run file path.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TaskCount extends ApiModel {

    @JsonProperty("taskCount")
    private long mTaskCount;

    @JsonProperty("runFilePath")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mRunFilePath;

    private TaskCount() {

    }

    public TaskCount(long tasks) {
        this(tasks, null);
    }

    public TaskCount(long tasks, String runFilePath) {
        this.mTaskCount = tasks;
        this.mRunFilePath = runFilePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a TaskCount.
        if (o == null || getClass() != o.getClass()) return false;

        TaskCount taskCount = (TaskCount) o;

        if (mTaskCount != taskCount.mTaskCount) return false;
        return mRunFilePath != null ? mRunFilePath.equals(taskCount.mRunFilePath) : taskCount.mRunFilePath == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit count into an int by XORing its high and low halves. A count of 5 gives
        // 5, and 2^32 gives 1.
        int result = (int) (mTaskCount ^ (mTaskCount >>> 32));
        result = 31 * result + (mRunFilePath != null ? mRunFilePath.hashCode() : 0);
        return result;
    }
}
