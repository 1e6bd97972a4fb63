package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.models.TransferStatus;

/**
 * Maps {@link TransferStatus} to distinct error and success types.
 */
public interface TransferResultMapper<T, V> {

    T toSuccessfulResult(TransferStatus status);

    /**
     * Called only when the status reports a non-null error.
     */
    V toFailedResult(TransferStatus status, TransferException error);

}
