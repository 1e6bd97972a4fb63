/*
 * Tracks a transfer's progress, state and outcome, and notifies progress listeners as these
 * change. setFuture ties the status to the future running the transfer: when that ends, finish
 * records the final state and error, tells the listeners, then releases waitForCompletion through
 * a one-shot latch. Workers report through addBytesTransferred and setState while callers poll,
 * wait, cancel or subscribe from other threads. For that reason the fields are atomic or volatile,
 * and one lock pairs the done flag with the listener list.
 */
package com.lorbezo.platform.transfer.models;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.lorbezo.platform.transfer.ProgressListener;
import com.lorbezo.platform.transfer.TransferException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The state of one running transfer. The final state and error are recorded before
 * {@link #waitForCompletion()} returns and before listeners hear of the completion.
 */
public abstract class AbstractTransferStatus implements TransferStatus {

    public enum State {
        Pending, Transferring, Completed, Failed, Cancelled, Restarted
    }

    /**
     * Held by finish and addListener, so a listener is either in finish's snapshot or sees the
     * done flag, and hears of completion exactly once.
     */
    private final Object mLock = new Object();
    private final CountDownLatch mCompletion = new CountDownLatch(1);
    private final List<ProgressListener> mListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong mBytesTransferred = new AtomicLong();
    private volatile State mState = State.Pending;
    private volatile boolean mDone = false;
    private volatile TransferException mError;
    private volatile ListenableFuture<Void> mFuture;

    public void setFuture(ListenableFuture<Void> future) {
        mFuture = future;
        // The callback runs on the thread that completes the future, or right here if the future
        // is already done.
        Futures.addCallback(future, new FutureCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                finish(State.Completed, null);
            }

            @Override
            public void onFailure(Throwable t) {
                if (t instanceof CancellationException) {
                    // Cancellation also records an error, so waitForCompletionOrThrow throws for a
                    // cancelled transfer too; throwables other than TransferException are wrapped.
                    finish(State.Cancelled, new TransferException("Transfer was cancelled", t));
                } else if (t instanceof TransferException) {
                    finish(State.Failed, (TransferException) t);
                } else {
                    finish(State.Failed, new TransferException(t));
                }
            }
        }, MoreExecutors.directExecutor());
    }

    private void finish(State state, TransferException error) {
        List<ProgressListener> listeners;
        synchronized (mLock) {
            mError = error;
            mState = state;
            mDone = true;
            // Listeners are copied under the lock and called outside it, so a listener may call
            // back into this status without deadlock.
            listeners = new ArrayList<>(mListeners);
        }
        try {
            for (ProgressListener listener : listeners) {
                listener.progressChanged(this);
            }
        } finally {
            // Counted down in finally so waiters are released even when a listener throws.
            mCompletion.countDown();
        }
    }

    public void setState(State state) {
        mState = state;
        notifyListeners();
    }

    public void resetProgress() {
        // Unlike addBytesTransferred, this does not notify listeners.
        mBytesTransferred.set(0);
    }

    public void addBytesTransferred(long delta) {
        mBytesTransferred.addAndGet(delta);
        notifyListeners();
    }

    protected void notifyListeners() {
        for (ProgressListener listener : mListeners) {
            listener.progressChanged(this);
        }
    }

    @Override
    public long getBytesTransferred() {
        return mBytesTransferred.get();
    }

    @Override
    public boolean isDone() {
        return mDone;
    }

    @Override
    public String waitForCompletion() throws InterruptedException {
        mCompletion.await();
        // Returns the state's enum name, for example "Completed".
        return getState();
    }

    @Override
    public void waitForCompletionOrThrow() throws InterruptedException, TransferException {
        waitForCompletion();
        if (mError != null) {
            throw mError;
        }
    }

    @Override
    public String getState() {
        return mState.toString();
    }

    @Override
    public String getErrorMessage() {
        TransferException error = mError;
        return error == null ? null : error.getMessage();
    }

    @Override
    public TransferException getError() {
        return mError;
    }

    @Override
    public void cancel() {
        ListenableFuture<Void> future = mFuture;
        if (future != null) {
            // Passing true lets the running task be interrupted; before setFuture there is nothing
            // to cancel.
            future.cancel(true);
        }
    }

    @Override
    public void addListener(ProgressListener listener) {
        boolean done;
        synchronized (mLock) {
            mListeners.add(listener);
            done = mDone;
        }
        if (done) {
            // A listener added after completion is told right away, so late subscribers still
            // learn the outcome.
            listener.progressChanged(this);
        }
    }

    @Override
    public void removeListener(ProgressListener listener) {
        mListeners.remove(listener);
    }
}
