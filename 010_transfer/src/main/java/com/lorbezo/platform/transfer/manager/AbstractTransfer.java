package com.lorbezo.platform.transfer.manager;

import com.lorbezo.platform.transfer.EncryptionHelper;
import com.lorbezo.platform.transfer.RetryStrategy;
import com.lorbezo.platform.transfer.TransferRateTimer;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.settings.PartSettings;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;

/**
 * Base for a whole-file transfer. call() retries doTransfer() and always removes the transfer ID
 * from the manager's pending maps afterwards, on success, failure or interruption.
 */
abstract class AbstractTransfer<T> implements Callable<T> {
    private final String mTransferID;
    protected final FileTransferManager mFileTransferManager;
    private final RetryStrategy mRetryStrategy;
    private final TransferListener mTransferListener;

    AbstractTransfer(String transferID, FileTransferManager fileTransferManager) {
        this.mTransferID = transferID;
        this.mFileTransferManager = fileTransferManager;
        this.mTransferListener = fileTransferManager.getTransferListener();
        this.mRetryStrategy = fileTransferManager.getRetryStrategy();
    }

    @Override
    public final T call() throws Exception {
        try {
            if (mTransferListener != null) {
                notifyStarted(mTransferListener);
            }
            return doTransferWithRetries();
        } finally {
            if (mTransferListener != null) {
                notifyFinished(mTransferListener);
            }
            mFileTransferManager.removeTransferFromPendingTransfersAndUploads(mTransferID);
        }
    }

    private T doTransferWithRetries() throws Exception {
        int attempt = 0;
        // The timer is created once, outside the loop, so the reported rate spans every attempt
        // and every retry delay, not just the last attempt.
        final TransferRateTimer timer = new TransferRateTimer();
        while (true) {
            try {
                ++attempt;
                return doTransfer(timer, attempt);
            } catch (Exception e) {
                if (!mRetryStrategy.shouldRetry(attempt, e)) {
                    throw e;
                }
                long delay = mRetryStrategy.delay(attempt);
                getLog().warn("Transfer failed ({}). Retry attempt: {}. Delay: {}", e, attempt, delay);
                // If the thread is interrupted, for example by a pool shutdownNow, this throws
                // InterruptedException and the retry loop ends.
                Thread.sleep(delay);
            }
        }
    }

    /**
     * Compute the ideal part size based on the relevant limitations
     * - min part size
     * - max number of parts
     * <p/>
     * Without a max number of parts, the max part size is used instead.
     *
     * @param totalSize      The total to-be-transferred byte count
     * @param cipherBlockSize The byte size of the cipher block which to align to
     * @return The ideal part size, which may not be the actual size.
     */
    long getPartSize(PartSettings partSettings, BackendType backendType, long totalSize, int cipherBlockSize) {
        return partSettings.getMaxNumParts(backendType).map(maxNumParts -> {
            // Example: 10,000 bytes with at most 3 parts gives ceil(3333.33) = 3334. A larger
            // minimum part size wins over this, and the result is then aligned to the cipher
            // block.
            final double preferredPartSize = Math.ceil((double) totalSize / maxNumParts);
            final long unalignedPartSize = (long) Math.max(partSettings.getMinPartSize(backendType), preferredPartSize);
            return EncryptionHelper.blockAlignedAndPadded(unalignedPartSize, cipherBlockSize);
        }).orElseGet(() -> getPartSizeForMaximumPartSize(partSettings, backendType, cipherBlockSize));
    }

    /**
     * Compute the ideal part size based approximately on the maximum size per part of the specified transfer settings.
     * <p/>
     * Note that it may not be exact as this method aligns down to the cipher block size.
     *
     * @param cipherBlockSize The byte size of the cipher block which to align to
     * @return The ideal part size, which should be no more than the maximum part size
     */
    long getPartSizeForMaximumPartSize(PartSettings partSettings, BackendType backendType, int cipherBlockSize) {
        // Aligning down keeps the result no larger than the max part size. It throws when the
        // settings define neither limit.
        return partSettings.getMaxPartSize(backendType).map(maxPartSize ->
            EncryptionHelper.blockAlignedFloor(maxPartSize, cipherBlockSize))
            .orElseThrow(() -> new IllegalStateException(partSettings + " has neither max part size nor max num parts for " + backendType));
    }

    /**
     * The attempt number is not used here, so every attempt runs on the shared transfer pool.
     */
    ExecutorService getAppropriateTransferPool(int attempt) {
        return mFileTransferManager.getTransferPool();
    }

    protected abstract void notifyFinished(TransferListener transferListener);

    protected abstract void notifyStarted(TransferListener transferListener);

    protected abstract T doTransfer(TransferRateTimer timer, int attempt) throws Exception;

    protected abstract Logger getLog();
}
