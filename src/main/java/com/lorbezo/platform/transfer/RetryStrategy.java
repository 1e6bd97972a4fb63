/*
 * Decides whether a numbered attempt may be retried, optionally given its error, and how long to
 * wait before retrying.
 */
package com.lorbezo.platform.transfer;

public interface RetryStrategy {
    public boolean shouldRetry(int attempt, Throwable error);

    public boolean shouldRetry(int attempt);

    public long delay(int attempt);
}
