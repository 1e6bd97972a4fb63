package com.lorbezo.platform.transfer.creds.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;
import com.lorbezo.platform.transfer.models.UploadSettings;

/**
 * The storage the user uploads to, as given by the user's profile.
 */
public class PreferredStorage extends TransferModel {

    @JsonProperty("defaultStorage")
    private UploadSettings<?> mSettings;

    public UploadSettings getSettings() {
        return mSettings;
    }
}
