/*
 * Status message for a started run, built on the task-started status. With every auto-detection
 * switched off, only the annotated fields are written, and isRun is fixed at true to mark the
 * message as a run.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
    fieldVisibility = Visibility.NONE,
    setterVisibility = Visibility.NONE,
    getterVisibility = Visibility.NONE,
    isGetterVisibility = Visibility.NONE)
public class RunStartedStatus extends TaskStartedStatus {
    @JsonProperty("isRun")
    private final boolean mIsRun = true;

    @JsonProperty("displayOrder")
    private int mDisplayOrder;

    @JsonProperty("runType")
    private Run.Type mType;

    @JsonProperty("isImportant")
    private boolean mIsImportant = false;

    private RunStartedStatus() {

    }

    public RunStartedStatus(
            String externalId,
            String parentExternalId,
            int displayOrder,
            Run.Type type,
            boolean isImportant) {
        // The parent id goes first and the run's own external id second, the reverse of this
        // constructor's parameter order.
        super(parentExternalId, externalId);

        mDisplayOrder = displayOrder;
        mType = type;
        mIsImportant = isImportant;
    }
}
