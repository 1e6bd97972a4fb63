/*
 * Holds a temporary key set (access key id, secret key, session token and version), filled from
 * the matching JSON fields by Jackson. It hands its optional Expiration string to the base class,
 * which turns it into seconds remaining.
 */
package com.lorbezo.platform.client.api.model.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AWSExpiringCredentials extends ExpiringCredentials {
    private static final Logger LOG = LoggerFactory.getLogger(AWSExpiringCredentials.class);

    @JsonProperty("AccessKeyId")
    private String mAccessKeyId;

    @JsonProperty("SecretAccessKey")
    private String mSecretAccessKey;

    @JsonProperty("SessionToken")
    private String mSessionToken;

    /**
     * May be absent from the JSON; a null value makes the base class report no parsed expiry, so
     * callers get the one-hour default.
     */
    @JsonProperty(value = "Expiration", required = false)
    private String mExpiration;

    @JsonProperty("Version")
    private int mVersion;

    public AWSExpiringCredentials() {
        //do nothing
    }

    @VisibleForTesting
    public AWSExpiringCredentials(String accessKeyId, String secretAccessKey, String sessionToken,
                                  String expiration, int version) {
        mAccessKeyId = accessKeyId;
        mSecretAccessKey = secretAccessKey;
        mSessionToken = sessionToken;
        mExpiration = expiration;
        mVersion = version;
    }

    @Override
    String getExpirationValue() {
        return mExpiration;
    }
}
