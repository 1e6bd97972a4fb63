/*
 * Extends the success flag and start and end times of TimedCliResult with the list of files saved
 * during a transfer, written to JSON under files.
 */
package com.lorbezo.platform.client.api.cli;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Details of each transferred file and associated metadata
 *
 */
@JsonAutoDetect(
        fieldVisibility=JsonAutoDetect.Visibility.NONE,
        getterVisibility=JsonAutoDetect.Visibility.NONE,
        setterVisibility=JsonAutoDetect.Visibility.NONE,
        isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class DetailedTransferResult extends TimedCliResult {

    @JsonProperty("files")
    private List<SavedRemoteObject> mFiles;

    private DetailedTransferResult() {
    }

    public DetailedTransferResult(final List<SavedRemoteObject> transfers,
                                  final boolean success, final Date startTime, final Date endTime) {
        super(success, startTime, endTime);
        // Copies the caller's list, so later changes to it do not alter this result.
        mFiles = new ArrayList<>(transfers);
    }

    /**
     * Read-only view over the stored copy.
     */
    public List<SavedRemoteObject> getFiles() {
        return Collections.unmodifiableList(mFiles);
    }
}
