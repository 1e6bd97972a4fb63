package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.models.TransferStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A thread-safe collection of {@link TransferStatus} to await the completion of.
 */
public class TransferStatusCollection<T, V> implements ProgressListener {

    private Map<String, TransferResultMapper<T, V>> mActiveTransfers = new HashMap<>();
    private List<T> mSuccessfulTransfers = new ArrayList<>();
    private List<V> mFailedTransfers = new ArrayList<>();
    private Object mLock = new Object();

    /**
     * Add this transfer to those being listened for.
     */
    public void add(TransferStatus status, TransferResultMapper<T, V> mapper) {
        // The mapper is registered before the listener is attached, so a transfer that is already
        // done still finds its mapper. A repeated transfer ID replaces the earlier mapper.
        synchronized (mLock) {
            mActiveTransfers.put(status.getTransferID(), mapper);
        }
        status.addListener(this);
    }

    /**
     * Remove the transfer from the list of active transfers, and add it to the completed list
     * depending on successful or not.
     */
    @Override
    public void progressChanged(TransferStatus status) {
        if (status.isDone()) {
            synchronized (mLock) {
                // remove returns null for IDs that are unknown or already recorded, so a repeated
                // done callback adds no second result.
                TransferResultMapper<T, V> resultMapper = mActiveTransfers.remove(status.getTransferID());
                if (resultMapper != null) {
                    TransferException err = status.getError();
                    if (err == null) {
                        mSuccessfulTransfers.add(resultMapper.toSuccessfulResult(status));
                    } else {
                        mFailedTransfers.add(resultMapper.toFailedResult(status, err));
                    }
                }
                // in both cases an upload has completed, so alert any threads who are waiting
                mLock.notifyAll();
            }
        }
    }

    /**
     * Block until all of the transfers are completed or in error.
     */
    public void waitForCompletion() throws InterruptedException {
        synchronized (mLock) {
            // The loop re-checks after every wakeup. It returns at once if nothing is active.
            while (!mActiveTransfers.isEmpty()) {
                mLock.wait();
            }
        }
    }

    /**
     * Throws a TransferException listing every failure recorded so far, including failures from
     * earlier waits.
     */
    public void waitForCompletionOrThrow() throws InterruptedException {
        waitForCompletion();
        List<V> errors = getErrors();
        if (!errors.isEmpty()) {
            throw new TransferException(String.format("%d transfer(s) failed: %s", errors.size(), errors));
        }
    }

    public List<T> getSuccessfulTransfers() {
        synchronized (mLock) {
            return new ArrayList<>(mSuccessfulTransfers);
        }
    }

    public List<V> getErrors() {
        synchronized (mLock) {
            return new ArrayList<>(mFailedTransfers);
        }
    }

    public int size() {
        // Counts every transfer still active or already recorded.
        return mActiveTransfers.size() + mSuccessfulTransfers.size() + mFailedTransfers.size();
    }

}
