package com.lorbezo.platform.transfer;

/**
 * Both methods receive the same zero-based count, so an implementation decides whether to retry
 * and how long to wait from one value.
 */
public interface RetryStrategy {
    /**
     * If this method returns true, try to retry the (failed)
     * operation. Otherwise, throw a TransferException.
     * @param retryCount 0 for the first retry attempt, 1 for the second, and so on.
     * @param err The last exception.
     * @return True to retry, false to throw an exception and terminate.
     */
    boolean shouldRetry(int retryCount, Throwable err);

    /**
     * @param retryCount 0 for the first retry attempt, 1 for the second, and so on.
     * @return the number of milliseconds to wait before attempting the retry.
     */
    long delay(int retryCount);
}
