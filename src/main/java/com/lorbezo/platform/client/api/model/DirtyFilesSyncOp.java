/*
 * Payload that names a directory path and a job ID for syncing dirty files. The public constructor
 * throws NullPointerException if either is null, while the protected no-argument constructor
 * leaves both unset.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class DirtyFilesSyncOp extends ApiModel {
    @JsonProperty("dirPath")
    protected String mDirPath;
    @JsonProperty("jobId")
    protected String mJobId;

    protected DirtyFilesSyncOp() { }

    public DirtyFilesSyncOp(String dirPath, String jobId) {
        this.mDirPath = Objects.requireNonNull(dirPath);
        this.mJobId = Objects.requireNonNull(jobId);
    }
}
