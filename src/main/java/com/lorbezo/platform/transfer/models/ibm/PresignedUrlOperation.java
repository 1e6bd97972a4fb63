/*
 * Request bodies asking for a presigned URL, in three kinds chosen by the static factories:
 * download, whole-file upload and part upload. Each kind takes its remote path and storage from a
 * key, and the two upload kinds also carry a params object. Jackson writes and reads the kind
 * through the operation property, which maps download, upload and uploadpart to the three nested
 * classes. The upload factories store the same strings in mOperation, and so does the download
 * constructor.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.annotations.VisibleForTesting;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.TransferModel;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadSettings;

import java.util.Objects;

/**
 * The subtype names registered here are the same strings the factories and the download
 * constructor put in mOperation.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "operation"
)

@JsonSubTypes({
    @JsonSubTypes.Type(value = PresignedUrlOperation.PresignedUrlDownloadOperation.class, name = "download"),
    @JsonSubTypes.Type(value = PresignedUrlOperation.PresignedUrlFileUploadOperation.class, name = "upload"),
    @JsonSubTypes.Type(value = PresignedUrlOperation.PresignedUrlPartUploadOperation.class, name = "uploadpart"),
})
public class PresignedUrlOperation<S extends StorageSettings<?>> extends TransferModel {

    @JsonProperty("operation")
    protected String mOperation;
    @JsonProperty("path")
    protected RemotePath mPath;
    // Typed by S, so a download can carry any storage settings while the upload kinds carry upload
    // settings.
    @JsonProperty("storage")
    protected S mStorage;

    @SuppressWarnings("unused")
    PresignedUrlOperation() {
    }

    // Private but reachable from the nested subclasses. It sets only the operation and the path
    // and leaves storage to each subclass, because their storage types differ.
    private PresignedUrlOperation(String operationKey, FileKey<?> fileKey) {
        mOperation = operationKey;
        mPath = fileKey.getRemotePath();
    }

    @VisibleForTesting
    public static class PresignedUrlDownloadOperation extends PresignedUrlOperation<StorageSettings<?>> {

        @SuppressWarnings("unused")
        PresignedUrlDownloadOperation() {
        }

        /**
         * Storage comes straight from the key, which may be any kind of file key.
         */
        private PresignedUrlDownloadOperation(FileKey<?> fileKey) {
            super("download", fileKey);
            mStorage = fileKey.getStorage();
        }

    }

    @VisibleForTesting
    public static class PresignedUrlFileUploadOperation extends PresignedUrlOperation<UploadSettings<?>> {

        @JsonProperty("params")
        private PresignedUploadParams.PresignedFileUploadParams mParams;

        @SuppressWarnings("unused")
        PresignedUrlFileUploadOperation() {
        }

        /**
         * Package-private, so code in the package can pass any operation key; toUploadFile passes
         * upload.
         */
        PresignedUrlFileUploadOperation(String operationKey, UploadKey fileKey,
                                        PresignedUploadParams.PresignedFileUploadParams params) {
            super(operationKey, fileKey);
            mStorage = fileKey.getStorage();
            // A null params object throws NullPointerException.
            mParams = Objects.requireNonNull(params);
        }

    }

    @VisibleForTesting
    public static class PresignedUrlPartUploadOperation extends PresignedUrlOperation<UploadSettings<?>> {

        @JsonProperty("params")
        private PresignedUploadParams.PresignedPartUploadParams mParams;

        @SuppressWarnings("unused")
        PresignedUrlPartUploadOperation() {
        }

        /**
         * Mirrors the file upload form but takes part params; toUploadPart passes uploadpart.
         */
        PresignedUrlPartUploadOperation(String operationKey, UploadKey fileKey,
                                        PresignedUploadParams.PresignedPartUploadParams params) {
            super(operationKey, fileKey);
            mStorage = fileKey.getStorage();
            mParams = Objects.requireNonNull(params);
        }
    }

    // Declared to return the raw base type, though the object is always the download subtype.
    public static PresignedUrlOperation toDownload(FileKey<?> fileKey) {
        return new PresignedUrlDownloadOperation(fileKey);
    }

    // Builds a whole-file upload request from an upload key and the file params.
    public static PresignedUrlOperation toUploadFile(UploadKey fileKey,
                                                     PresignedUploadParams.PresignedFileUploadParams params) {
        return new PresignedUrlFileUploadOperation("upload", fileKey, params);
    }

    // Builds a request for a presigned URL to upload one part.
    public static PresignedUrlOperation toUploadPart(UploadKey fileKey,
                                                     PresignedUploadParams.PresignedPartUploadParams params) {
        return new PresignedUrlPartUploadOperation("uploadpart", fileKey, params);
    }
}
