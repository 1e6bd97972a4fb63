package com.lorbezo.platform.transfer;

public class DefaultRetryStrategy implements RetryStrategy {
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final long DEFAULT_DELAY = 2 * 1000;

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
        // The result is true for attempts 1 through mMaxRetries. The error itself is not
        // considered.
        return attempt <= mMaxRetries;
    }

    /**
     * With the default 2000 ms, attempts 1, 2 and 3 wait 2000, 4000 and 8000 ms. The attempt must
     * be at least 1.
     */
    @Override
    public long delay(int attempt) {
        // delay for attempts 1, 2, 3, ... is t * 2^0, t * 2^1, t * 2^2, ...
        return powerOfTwo(attempt - 1) * mInitialDelay;
    }

    /**
     * Returns the n'th power of 2
     *
     * @param n the power of 2, must be between 0 and 63
     * @return the output from 2 raised to the input power
     */
    private long powerOfTwo(int n) {
        return 1L << n;
    }
}
