/*
 * Pairs a task id with its status text; the private constructor serves JSON binding, while the
 * public one lets code build a task directly.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Celery task represents an asynchronous operation.
 */
public final class CeleryTask extends ApiModel {
    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("taskId")
    private String mTaskId;

    private CeleryTask() {
    }

    public CeleryTask(String taskId, String status) {
        mTaskId = taskId;
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTaskId() {
        return mTaskId;
    }
}
