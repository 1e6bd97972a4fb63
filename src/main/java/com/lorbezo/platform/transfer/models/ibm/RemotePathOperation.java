/*
 * Request body for acting on a remote path, either listing it or deleting it, built only through
 * two static factories. Each request takes its storage and path from a file key and stores the
 * operation as its string key. A list request may also carry a continuation token, such as the one
 * from IbmRemoteDirectory, to ask for the next page.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.Optional;

public class RemotePathOperation extends TransferModel {
    /**
     * Private enum that supplies the operation strings list and delete.
     */
    private enum OperationType {
        LIST("list"), DELETE("delete");

        private final String mKey;

        OperationType(String key) {
            mKey = key;
        }
    }

    @JsonProperty("operation")
    private String mOperation;
    @JsonProperty("storage")
    private StorageSettings<?> mStorage;
    @JsonProperty("path")
    private RemotePath mPath;
    @JsonProperty("continuationToken")
    private String mContinuationToken;

    @SuppressWarnings("unused")
    RemotePathOperation() {
    }

    private RemotePathOperation(OperationType operationType, FileKey<?> fileKey, Optional<String> continuationToken) {
        mOperation = operationType.mKey;
        mStorage = fileKey.getStorage();
        mPath = fileKey.getRemotePath();
        // An empty Optional becomes a null field. Passing null instead of an Optional throws
        // NullPointerException here.
        mContinuationToken = continuationToken.orElse(null);
    }

    public static RemotePathOperation createForListing(FileKey<?> fileKey, Optional<String> continuationToken) {
        return new RemotePathOperation(OperationType.LIST, fileKey, continuationToken);
    }

    /**
     * Delete requests never carry a continuation token.
     */
    public static RemotePathOperation createForDeleting(FileKey<?> fileKey) {
        return new RemotePathOperation(OperationType.DELETE, fileKey, Optional.empty());
    }
}
