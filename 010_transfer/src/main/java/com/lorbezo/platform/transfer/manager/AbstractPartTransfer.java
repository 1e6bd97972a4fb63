/*
 * Runs one part of a transfer as a Callable with retries: call() invokes the subclass's transfer
 * with an attempt number starting at 1. After each failure it asks the retry strategy whether to
 * go on, then logs and sleeps for the strategy's delay before trying again. Once the strategy
 * declines, stopTransfer runs and the last exception is rethrown.
 */
package com.lorbezo.platform.transfer.manager;

import com.lorbezo.platform.transfer.RetryStrategy;

import java.util.concurrent.Callable;

import org.slf4j.Logger;

abstract class AbstractPartTransfer<T> implements Callable<T> {
    private final String mTransferID;
    protected final RetryStrategy mRetryStrategy;

    AbstractPartTransfer(String transferId, RetryStrategy retryStrategy) {
        mTransferID = transferId;
        mRetryStrategy = retryStrategy;
    }

    @Override
    public final T call() throws Exception {
        return doTransportWithRetries();
    }

    private T doTransportWithRetries() throws Exception {
        int attempt = 0;
        while (true) {
            try {
                ++attempt;
                return transfer(attempt);
            } catch (Exception e) {
                // The count already includes the try that just failed, so the first failure is
                // judged as attempt 1.
                if (!mRetryStrategy.shouldRetry(attempt, e)) {
                    stopTransfer();
                    throw e;
                }
                long delay = mRetryStrategy.delay(attempt);
                getLog().warn("Transfer: {} - Part Transfer failed ({}), Retry Attempt: {}, Delay: {}", mTransferID, e, attempt, delay);
                Thread.sleep(delay);
            }
        }
    }

    public abstract T transfer(int attempt) throws Exception;

    public abstract void stopTransfer();

    public abstract void cleanUp();

    protected abstract Logger getLog();
}
