/*
 * Pairs a job's encoded id with its API key as a small JSON value object; equals and hashCode use
 * both fields and accept nulls, so instances can serve as map keys.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class JobAccessInfo {
    @JsonProperty("encodedId")
    private String mEncodedId;

    @JsonProperty("apiKey")
    private String mApiKey;

    /**
     * Lets Jackson create an empty instance and then fill the annotated fields.
     */
    @SuppressWarnings("UnusedDeclaration")
    private JobAccessInfo() {
    }

    public JobAccessInfo(String encodedId, String apiKey) {
        mEncodedId = encodedId;
        mApiKey = apiKey;
    }

    public String getEncodedId() {
        return mEncodedId;
    }

    public String getApiKey() {
        return mApiKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JobAccessInfo)) return false;

        JobAccessInfo that = (JobAccessInfo) o;

        if (mApiKey != null ? !mApiKey.equals(that.mApiKey) : that.mApiKey != null) return false;
        if (mEncodedId != null ? !mEncodedId.equals(that.mEncodedId) : that.mEncodedId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0: an id hashing to h with a null key gives 31 * h.
        int result = mEncodedId != null ? mEncodedId.hashCode() : 0;
        result = 31 * result + (mApiKey != null ? mApiKey.hashCode() : 0);
        return result;
    }
}
