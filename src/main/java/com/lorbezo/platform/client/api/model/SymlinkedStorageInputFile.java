/*
 * Represents a storage input file tagged "SYMLINK", the tag fromInputFile checks before casting to
 * this class. Decompression starts turned off.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SymlinkedStorageInputFile extends StorageInputFile {

    @JsonProperty("inputFileType")
    private final String mFileType = "SYMLINK";

    public SymlinkedStorageInputFile() {
        this.mDecompress = false;
    }

    @Override
    public final String getFileType() {
        return mFileType;
    }

    @Override
    public boolean shouldDecompress() {
        return this.mDecompress;
    }

}
