package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.models.TransferStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ProgressListener that can be used to report the 
 * status of multiple file transfers. (For example, building 
 * recursive upload / download methods.)
 * <p>
 * Callers create {@link TransferStatus} and pass them to {@link #add(TransferStatus, TransferResultMapper)} 
 * and pass in a <code>TransferResultMapper</code> that maps to whatever result class the 
 * user method should return.
 * Once all files have been added, {@link #waitForCompletion()} can be used to wait
 * for all active file transfers to finish. At this point the methods {@link #getErrors()}
 * and {@link #getSuccessfulTransfers()} return a List of the mapped type.
 * Convenience method {@link #waitForCompletionOrThrow()} can be used to abort the current
 * executing recursive upload / download if any of these fail.
 *
 * @param <T> Type of successfully mapped result
 * @param <V> Type of error mapped result
 */
public class TransferStatusCollection<T, V> implements ProgressListener {

    // this map is only for pending transfers, entries removed when complete
    private Map<String, TransferResultMapper<T, V>> mActiveTransfers = new HashMap<String, TransferResultMapper<T, V>>();
    private List<T> mSuccessfulTransfers = new ArrayList<T>();
    private List<V> mFailedTransfers = new ArrayList<V>();
    private Object mLock = new Object();

    /**
     * Add a mapped result for specified status.
     * Convenience method to add status to this ProgressListener and for a <code>TransferResultMapper</code>
     * which maps the transfer status to the users custom object.
     * @param status
     * @param mapper
     */
    public void add(TransferStatus status, TransferResultMapper<T, V> mapper) {
        synchronized (mLock) {
            // The mapper is stored before the listener is attached. If a done notification arrived
            // first, remove would find nothing, the later entry would never be cleared, and
            // waitForCompletion would keep waiting.
            mActiveTransfers.put(status.getTransferID(), mapper);
        }

        status.addListener(this);
    }

    @Override
    public void progressChanged(TransferStatus status) {
        // Only the final notification for a transfer is recorded; intermediate progress updates
        // are ignored.
        if (status.isDone()) {
            synchronized (mLock) {
                TransferResultMapper<T, V> resultMapper = mActiveTransfers.remove(status.getTransferID());
                // A null mapper means the id was never added or was already recorded. A repeated
                // done notification is therefore counted only once.
                if (resultMapper != null) {
                    TransferException err = status.getError();
                    if (err == null) {
                        mSuccessfulTransfers.add(resultMapper.toSuccessfulResult(status));
                    } else {
                        mFailedTransfers.add(resultMapper.toFailedResult(status, err));
                    }
                }

                // Wakes waitForCompletion so it can recheck whether any transfers are still
                // pending.
                mLock.notifyAll();
            }
        }
    }

    /**
     * Wait for completion of all active transfers.
     * @throws InterruptedException
     */
    public void waitForCompletion() throws InterruptedException {
        synchronized (mLock) {
            // The loop rechecks after every wakeup because other transfers may still be active. It
            // returns at once if nothing was ever added.
            while (!mActiveTransfers.isEmpty()) {
                mLock.wait();
            }
        }
    }

    /**
     * Wait for completion of all active transfers, and
     * throw a TransferException if any of the transfers
     * have errors.
     * @throws InterruptedException
     */
    public void waitForCompletionOrThrow() throws InterruptedException {
        waitForCompletion();
        // This is a snapshot taken after all transfers have finished. Successful results are not
        // part of the exception.
        List<V> errors = getErrors();
        if (!errors.isEmpty()) {
            throw new TransferException(String.format("%d transfer(s) failed: %s", errors.size(), errors));
        }
    }

    /**
     * Return list of all successfully mapped transfer results.
     * @return list
     */
    public List<T> getSuccessfulTransfers() {
        synchronized (mLock) {
            // Returns a copy so callers can iterate it without holding the lock while transfers
            // keep completing.
            return new ArrayList<T>(mSuccessfulTransfers);
        }
    }

    /**
     * Return list of all errored mapped transfer results.
     * @return list
     */
    public List<V> getErrors() {
        synchronized (mLock) {
            return new ArrayList<V>(mFailedTransfers);
        }
    }
}
