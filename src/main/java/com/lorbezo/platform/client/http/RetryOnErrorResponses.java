/*
 * Decides whether HttpClient re-sends a request after an HTTP 500, 502, 503 or 504 response, and
 * supplies a fixed pause between attempts. It is a ServiceUnavailableRetryStrategy, consulted
 * after each response that arrives.
 */
package com.lorbezo.platform.client.http;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Specific policy to retry a request if HTTP status is 500, 502, 503 or 504
// See DefaultServiceUnavailableRetryStrategy
public class RetryOnErrorResponses implements ServiceUnavailableRetryStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(RetryOnErrorResponses.class);
    /**
     * Only membership is checked, so list order does not matter; any other status, including other
     * 5xx codes, ends retrying.
     */
    private static final ImmutableCollection<Integer> RETRY_STATUSES = ImmutableList.of(500, 503, 502, 504);

    private final int mMaxRetries;
    private final int mRetryDelay;

    public RetryOnErrorResponses(final int maxRetries, final int retryDelay) {
        mMaxRetries = maxRetries;
        mRetryDelay = retryDelay;
    }

    // Decides whether to retry, given the response and the execution number
    @Override
    public boolean retryRequest(final HttpResponse response, final int executionCount, final HttpContext context) {
        // HttpClient counts from 1 after the first attempt, so maxRetries 3 allows retries at
        // counts 1 to 3, four attempts in all.
        if (executionCount > mMaxRetries) {
            LOG.debug("Exceeded {} retries; not retrying", mMaxRetries);
            return false;
        }

        if (RETRY_STATUSES.contains(response.getStatusLine().getStatusCode())) {
            LOG.debug("Retry {} for request with status code: {}", executionCount, response.getStatusLine().getStatusCode());
            return true;
        }
        return false;
    }

    // Specific interval between retries
    @Override
    public long getRetryInterval() {
        // The same delay follows every attempt; this strategy has no back-off.
        return mRetryDelay;
    }
}
