package com.lorbezo.platform.metrics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the outcome and duration of calls to outside services. Nothing is sent anywhere:
 * each call is only logged at DEBUG.
 */
public final class MetricsClient {
    private static final Logger LOG = LoggerFactory.getLogger(MetricsClient.class);
    /**
     * Created eagerly; getClient always returns this same instance.
     */
    private static final MetricsClient INSTANCE = new MetricsClient();

    private MetricsClient() {
    }

    public static MetricsClient getClient() {
        return INSTANCE;
    }

    /**
     * startMillis must come from System.currentTimeMillis. For example a start of 1000 logged at
     * 1250 reports "in 250 ms".
     */
    public void sendMicrosoftIPCMetrics(String service, String operation, boolean success, long startMillis) {
        LOG.debug("{} {} success={} in {} ms", service, operation, success, System.currentTimeMillis() - startMillis);
    }
}
