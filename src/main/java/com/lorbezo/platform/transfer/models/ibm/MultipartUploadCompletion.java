/*
 * Request body that completes a multipart upload by naming the storage, the remote path and the
 * parts already uploaded.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.List;

public class MultipartUploadCompletion extends TransferModel {
    @JsonProperty("storage")
    private StorageSettings<?> mStorage;
    @JsonProperty("path")
    private RemotePath mPath;
    @JsonProperty("parts")
    private List<UploadedPart> mParts;

    @SuppressWarnings("unused")
    MultipartUploadCompletion() {
    }

    /**
     * Parts are copied into an immutable list, so later changes to the caller's list do not reach
     * this object. Guava's copyOf throws NullPointerException for a null list or a null element.
     */
    public MultipartUploadCompletion(FileKey fileKey, List<UploadedPart> parts) {
        mStorage = fileKey.getStorage();
        mPath = fileKey.getRemotePath();
        mParts = ImmutableList.copyOf(parts);
    }
}
