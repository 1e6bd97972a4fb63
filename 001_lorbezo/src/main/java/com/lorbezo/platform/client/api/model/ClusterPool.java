package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ClusterPool API model
 *
 * Represents a cluster pool as returned by the API.
 */
public final class ClusterPool extends ApiModel {
    @JsonProperty("id")
    private String mId;
    /**
     * The JSON field "encodedEncryptionKey" is exposed here as the API key.
     */
    @JsonProperty("encodedEncryptionKey")
    private String mApiKey;

    private ClusterPool() {
    }

    public String getId() {
        return mId;
    }

    public String getApiKey() {
        return mApiKey;
    }
}
