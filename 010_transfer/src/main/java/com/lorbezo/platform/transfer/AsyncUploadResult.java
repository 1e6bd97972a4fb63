package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.TransferStatus;

import java.io.File;
import java.util.Objects;

/**
 * A combination of the {@link EncryptionKey} generated for an upload and an {@link TransferStatus}
 * containing the results of the upload. Used to wait for the upload to complete, so the blob
 * key and checksums can be passed to other services requiring an blob of files rather than just simple
 * files
 */
public class AsyncUploadResult {
    private final TransferStatus mStatus;
    private final EncryptionKey mEncryptionKey;
    private final File mSource;

    /**
     * All three arguments are required. A null fails here with NullPointerException rather than
     * later at completion.
     */
    public AsyncUploadResult(File source, EncryptionKey encryptionKey, TransferStatus status) {
        mStatus = Objects.requireNonNull(status);
        mEncryptionKey = Objects.requireNonNull(encryptionKey);
        mSource = Objects.requireNonNull(source);
    }

    /**
     * Blocks until the transfer ends. The key, checksums and error are read only afterwards, so
     * the result reflects the finished transfer. A failure comes back inside UploadResult and is
     * not thrown here.
     */
    public UploadResult waitForCompletion() throws InterruptedException {
        mStatus.waitForCompletion();
        return new UploadResult(
                mEncryptionKey,
                mStatus.getKey(),
                mSource,
                mStatus.getDecryptedContentCheckSums(),
                mStatus.getError()
        );
    }
}
