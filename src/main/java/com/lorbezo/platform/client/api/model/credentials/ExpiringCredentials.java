/*
 * Base for credential models that carry an expiration timestamp string. Subclasses supply the raw
 * value, and this class turns it into whole seconds from now, clamped at zero, with a one-hour
 * fallback when the value is missing or can't be parsed.
 */
package com.lorbezo.platform.client.api.model.credentials;

import com.lorbezo.platform.client.api.model.ApiModel;

import java.util.Optional;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExpiringCredentials extends ApiModel {
    private static final Logger LOG = LoggerFactory.getLogger(ExpiringCredentials.class);

    public static final long DEFAULT_EXPIRATION_SECONDS = 60 * 60;

    abstract String getExpirationValue();

    public Optional<Long> parseSecondsUntilExpiration() {
        try {
            String expirationValue = getExpirationValue();
            if (expirationValue == null) {
                return Optional.empty();
            }
            DateTime expirationDate = new DateTime(expirationValue);
            // Duration from now to the expiry; a timestamp already in the past gives a negative
            // count, which the next line clamps to 0.
            long expirationSeconds = new Duration(new DateTime(), expirationDate).getStandardSeconds();

            return Optional.of(Math.max(expirationSeconds, 0));
        } catch (Exception e) {
            LOG.warn("Failed to parse the expiration time from the aws custom creds object: ", e);
            return Optional.empty();
        }
    }

    public long getSecondsUntilExpiration() {
        return parseSecondsUntilExpiration().orElse(DEFAULT_EXPIRATION_SECONDS);
    }
}
