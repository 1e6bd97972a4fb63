/*
 * Callback for bytes moved during a transfer; NULL is a no-op for callers that track nothing.
 */
package com.lorbezo.platform.transfer.backend;

public interface TransferProgressListener {
    TransferProgressListener NULL = new TransferProgressListener() {
        @Override
        public void progressChanged(long bytesTransferred) {

        }
    };

    void progressChanged(long bytesTransferred);
}
