package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * There are no setters; fields are filled only from JSON through the private constructor.
 */
public final class ClusterPool extends ApiModel {

    /** Unique ID for this cluster pool. */
    @JsonProperty("id")
    private String mId;

    /** Encoded encryption key of the cluster pool. */
    @JsonProperty("encodedEncryptionKey")
    private String mApiKey;

    /** Region of this cluster pool. */
    @JsonProperty("region")
    private String mRegion;

    public String getId() {
        return this.mId;
    }

    /**
     * The value comes from the JSON key "encodedEncryptionKey", even though the getter is named
     * for an API key.
     */
    public String getApiKey() {
        return this.mApiKey;
    }

    public String getRegion() {
        return this.mRegion;
    }

    /** Private constructor that should only be called by Jackson. */
    private ClusterPool() {}
}
