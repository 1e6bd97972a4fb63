/*
 * Retries up to a fixed number of attempts, except after a BlobNotFoundException, and doubles the
 * wait after each attempt.
 */
package com.lorbezo.platform.transfer;

public class DefaultRetryStrategy implements RetryStrategy {
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final long DEFAULT_DELAY = 2000;

    private final int mMaxRetries;
    private final long mInitialDelay;

    public DefaultRetryStrategy() {
        this(DEFAULT_MAX_RETRIES, DEFAULT_DELAY);
    }

    public DefaultRetryStrategy(int numRetries, long initialDelay) {
        mMaxRetries = numRetries;
        mInitialDelay = initialDelay;
    }

    @Override
    public boolean shouldRetry(int attempt, Throwable error) {
        // Attempts 1 through mMaxRetries are allowed, so the default of 3 permits three retries.
        return attempt <= mMaxRetries &&
               !(error instanceof BlobNotFoundException);
    }

    @Override
    public boolean shouldRetry(int attempt) {
        return attempt <= mMaxRetries;
    }

    @Override
    public long delay(int attempt) {
        // Attempt numbers start at 1 here. With the default 2000, attempt 1 gives 1 × 2000 = 2000,
        // attempt 2 gives 4000, and attempt 3 gives 8000.
        return powerOfTwo(attempt - 1) * mInitialDelay;
    }

    private long powerOfTwo(int n) {
        return 1L << n;
    }
}
