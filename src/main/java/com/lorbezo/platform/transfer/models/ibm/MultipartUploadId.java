/*
 * Wraps the identifier of a multipart upload, read from or written to JSON as uploadId.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.Objects;

public class MultipartUploadId extends TransferModel {

    @JsonProperty("uploadId")
    private String mUploadId;

    @SuppressWarnings("unused")
    MultipartUploadId() {
    }

    /**
     * Rejects null with NullPointerException; the package-private empty form leaves the id null
     * until deserialization sets it.
     */
    public MultipartUploadId(String uploadId) {
        mUploadId = Objects.requireNonNull(uploadId);
    }

    public String getUploadId() {
        return mUploadId;
    }
}
