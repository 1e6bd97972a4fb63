/*
 * Carries a cluster's id and API key, read from JSON through the annotated fields only, and turns
 * the key into credentials for requests. Equality and hashing cover both the id and the key, while
 * toString prints only the id.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.auth.ClusterApiKeyCredentials;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.Objects;

/**
 * The id of a cluster and the API key with which the cluster authenticates.
 */
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class ClusterIdentifier extends ApiModel {

    @JsonProperty("id")
    private String mId;

    @JsonProperty("apiKey")
    private String mApiKey;

    private ClusterIdentifier() {
    }

    public String getId() {
        return mId;
    }

    public String getApiKey() {
        return mApiKey;
    }

    /**
     * Builds a new credentials object on each call. It sends the key as a Cluster-Token value in
     * the Authorization header.
     */
    public MetadataCredentials getCredentials() {
        return new ClusterApiKeyCredentials(mApiKey);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClusterIdentifier that = (ClusterIdentifier) o;
        return Objects.equals(mId, that.mId) &&
                Objects.equals(mApiKey, that.mApiKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mApiKey);
    }

    @Override
    public String toString() {
        // The API key is left out, so logging this object does not print it.
        return "ClusterIdentifier{mId='" + mId + "'}";
    }
}
