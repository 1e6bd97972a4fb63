package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.models.TransferStatus;

/**
 * Receive events whenever the progress of transfer changes
 */
public interface ProgressListener {

    /**
     * Listener that performs no action when notified
     */
    ProgressListener EMPTY_LISTENER = new ProgressListener() {
        // Use this instead of null where no progress reporting is wanted.
        @Override
        public void progressChanged(TransferStatus status) {
        }
    };

    /**
     * Invoked whenever the status of the transfer is updated.
     *
     * @param stats    immutable view of the status of the transfer
     */
    void progressChanged(TransferStatus stats);

}
