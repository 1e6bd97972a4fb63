/*
 * Decides whether HttpClient retries a request after an IOException, sleeping before each retry it
 * approves. Timeouts, missing responses, unknown hosts, refused connections and SSL errors are
 * retried up to the configured count with a linear delay. Any other exception, or any attempt past
 * the count, goes to a DefaultHttpRequestRetryHandler built with the same count. Sleeping goes
 * through a Sleeper, so callers can replace real waiting, and an interrupt during the sleep stops
 * retrying.
 */
package com.lorbezo.platform.client.http;

import com.lorbezo.platform.util.Sleeper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryTimeoutsHandler implements HttpRequestRetryHandler {

    private static final Logger LOG = LoggerFactory.getLogger(RetryTimeoutsHandler.class);

    // Retry delay is calculated as:  n * baseDelay, subject to a max of maxDelay
    private final int mMaxRetries;
    /**
     * Both delays are in milliseconds.
     */
    private final int mBaseRetryDelay;
    private final int mMaxRetryDelay;

    private final Sleeper mSleeper;
    /**
     * Built with the same retry count and with retries of already sent requests disabled.
     */
    private final DefaultHttpRequestRetryHandler mDefaultHandler;

    public RetryTimeoutsHandler(final int maxRetries, final int baseDelay, final int maxDelay) {
        // The default Sleeper blocks the calling thread with Thread.sleep.
        this(maxRetries, baseDelay, maxDelay,
                new Sleeper() {
                    @Override
                    public void sleep(long amount) throws InterruptedException {
                        Thread.sleep(amount);
                    }
                });
    }

    public RetryTimeoutsHandler(final int maxRetries, final int baseDelay, final int maxDelay, final Sleeper sleeper) {
        mMaxRetries = maxRetries;
        mBaseRetryDelay = baseDelay;
        mMaxRetryDelay = maxDelay;
        mDefaultHandler = new DefaultHttpRequestRetryHandler(maxRetries, false);
        mSleeper = sleeper;
    }

    // * @param exception      the cause
    // * @param executionCount the number of times this method has been invoked for this particular http request
    // * @param context        the execution context
    @Override
    public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
        // Both checks must pass, or the delegate decides without any sleep.
        if (retryableException(exception) && executionCount <= mMaxRetries) {
            try {
                // Simple linear back-off
                final int sleepTime = Math.min(mBaseRetryDelay * executionCount, mMaxRetryDelay);
                LOG.debug("Got timeout on execution number {} / {}, retrying after {}ms",
                            executionCount, mMaxRetries, sleepTime);
                mSleeper.sleep(sleepTime);
                return true;
            } catch (InterruptedException interrupt) { // give up retrying
                // Restores the interrupt flag cleared by the sleep so callers can still see it;
                // returning false stops further attempts.
                Thread.currentThread().interrupt();
                return false;
            }
        }

        // The delegate applies the same count limit first, so once the limit is passed no
        // exception is retried here.
        return mDefaultHandler.retryRequest(exception, executionCount, context);
    }

    /**
     * Only these five exception types get the delayed retry; subclasses match as well, so any
     * SSLException subtype is retried.
     */
    private boolean retryableException(final IOException exception) {
        return (exception instanceof SocketTimeoutException)
                || (exception instanceof NoHttpResponseException)
                || (exception instanceof UnknownHostException)
                || (exception instanceof ConnectException)
                || (exception instanceof SSLException);
    }

}
