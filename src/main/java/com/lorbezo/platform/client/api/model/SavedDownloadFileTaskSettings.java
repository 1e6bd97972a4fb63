/*
 * Stored download-file task settings that add the saved task's id, read from the JSON id property.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SavedDownloadFileTaskSettings extends DownloadFileTaskSettings {
    @JsonProperty("id")
    protected String mId;

    protected SavedDownloadFileTaskSettings() {
    }

    public String getTaskId() {
        return mId;
    }
}
