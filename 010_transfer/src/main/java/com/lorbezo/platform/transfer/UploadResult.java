/*
 * Holds the outcome of one finished upload and turns it into either an UploadedFile or an
 * UploadError. A null error means success, and each accessor checks that the matching outcome
 * holds before it builds its object.
 */
package com.lorbezo.platform.transfer;

import com.google.common.base.Preconditions;
import com.lorbezo.platform.client.api.model.FileCheckSum;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.UploadedFile;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * The result of a single, asynchronous file upload.
 */
public class UploadResult {

    private final EncryptionKey mEncryptionKey;
    private final FileKey mFileKey;
    private final File mSource;
    private final List<FileCheckSum> mCheckSums;

    /** Nullable e.g. if successful */
    private final TransferException mNullableError;

    public UploadResult(EncryptionKey encryptionKey,
                        FileKey destinationKey,
                        File source,
                        List<FileCheckSum> checkSums,
                        TransferException nullableError) {
        this.mEncryptionKey = Objects.requireNonNull(encryptionKey);
        this.mFileKey = Objects.requireNonNull(destinationKey);
        this.mSource = Objects.requireNonNull(source);
        // Checksums are required even when the upload failed.
        this.mCheckSums = Objects.requireNonNull(checkSums);
        this.mNullableError = nullableError;
    }

    public boolean wasSuccessful() {
        return mNullableError == null;
    }

    public UploadedFile getSuccessfulResult() {
        // Throws IllegalStateException when called on a failed upload.
        Preconditions.checkState(wasSuccessful());
        // The size is read from the source file when this is called, not when the result was
        // created.
        return new UploadedFile(mFileKey, mEncryptionKey, mSource.length(), mCheckSums);
    }

    public UploadError getFailedResult() {
        // Throws IllegalStateException when called on a successful upload.
        Preconditions.checkState(!wasSuccessful());
        return new UploadError(mSource, mNullableError);
    }

}
