/*
 * Storage input file whose type is fixed as "COPY", sent as the "inputFileType" property and
 * returned by the final getFileType.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CopiedStorageInputFile extends StorageInputFile {
    @JsonProperty("inputFileType")
    private final String mFileType = "COPY";

    @Override
    public final String getFileType() {
        return mFileType;
    }
}
