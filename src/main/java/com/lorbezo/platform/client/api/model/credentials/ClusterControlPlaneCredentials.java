/*
 * Holds control-plane credentials for a cluster, read from the JSON fields AccessKey, Secret,
 * SessionToken, Expiration and Version, and exposes them through getters. The Expiration string is
 * also handed to the base class, which converts it into seconds until expiry.
 */
package com.lorbezo.platform.client.api.model.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;

public class ClusterControlPlaneCredentials extends ExpiringCredentials {

    /**
     * Filled in with String.format; for a cluster id of abc the path becomes
     * /clusters/abc/credentials/control-plane/.
     */
    public static final String REQUEST_PATH_TEMPLATE = "/clusters/%s/credentials/control-plane/";

    @JsonProperty("AccessKey")
    private String mAccessKey;

    @JsonProperty("Secret")
    private String mSecret;

    @JsonProperty("SessionToken")
    private String mSessionToken;

    /**
     * Optional in the JSON; when it is missing, the base class falls back to its default lifetime.
     */
    @JsonProperty(value = "Expiration", required = false)
    private String mExpiration;

    @JsonProperty("Version")
    private int mVersion;

    public ClusterControlPlaneCredentials() {
        //do nothing
    }

    @VisibleForTesting
    public ClusterControlPlaneCredentials(String accessKey, String secret, String sessionToken,
                                          String expiration, int version) {
        mAccessKey = accessKey;
        mSecret = secret;
        mSessionToken = sessionToken;
        mExpiration = expiration;
        mVersion = version;
    }

    @Override
    String getExpirationValue() {
        return mExpiration;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getSessionToken() {
        return mSessionToken;
    }

    public String getExpiration() {
        return mExpiration;
    }
}
