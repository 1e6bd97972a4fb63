package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.models.TransferStatus;

import java.util.List;

/**
 * Tracks the status of all file transfers
 */
public class BasicTransferStatusCollection {

    /**
     * Identity mapping: a success is stored as its own status and a failure as the original
     * TransferException.
     */
    private static final TransferResultMapper<TransferStatus, TransferException> BASIC_MAPPER =
        new TransferResultMapper<TransferStatus, TransferException>() {
            @Override
            public TransferStatus toSuccessfulResult(TransferStatus status) {
                return status;
            }

            @Override
            public TransferException toFailedResult(TransferStatus status, TransferException err) {
                return err;
            }
        };

    private TransferStatusCollection<TransferStatus, TransferException> mTransferCollection = new TransferStatusCollection<>();

    public void add(TransferStatus status) {
        mTransferCollection.add(status, BASIC_MAPPER);
    }

    /**
     * Waits for the completion of all files' transfers (inclusive) or throws.
     * If one transfer fails, we still wait for all other transfers to finish normally.
     *
     * @throws InterruptedException  if we are interrupted before all transfers complete
     */
    public void waitForCompletionOrThrow() throws InterruptedException {
        // Relies on TransferStatusCollection to keep waiting for the remaining transfers after one
        // fails, as the doc above states.
        mTransferCollection.waitForCompletionOrThrow();
    }

    /**
     * Returns the statuses of all transfers that have completed successfully
     */
    public List<TransferStatus> getSuccessfulTransfers() {
        return mTransferCollection.getSuccessfulTransfers();
    }
}
