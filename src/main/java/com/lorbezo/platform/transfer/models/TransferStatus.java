package com.lorbezo.platform.transfer.models;

import com.lorbezo.platform.transfer.ProgressListener;
import com.lorbezo.platform.transfer.TransferException;

/**
 * A caller's view of one transfer; waitForCompletion returns the final state's name.
 */
public interface TransferStatus {

    String getTransferID();
    boolean isDone();

    /**
     * Wait for the transfer to complete.  Use getError() or waitForCompletionOrThrow
     * to get notified if the wait operation failed.
     */
    String waitForCompletion() throws InterruptedException;
    /**
     * Like waitForCompletion, but throws the recorded error instead of leaving the caller to check
     * getError().
     */
    void waitForCompletionOrThrow() throws InterruptedException, TransferException;

    String getState();
    String getErrorMessage();
    long getBytesTransferred();
    long getTotalBytes();
    long getDecryptedSize();
    String getDisplayName();
    String getLocalPath();
    FileKey getKey();

    void cancel();

    String getDecryptedContentMd5();

    void addListener(ProgressListener listener);
    void removeListener(ProgressListener listener);

    TransferException getError();
}
