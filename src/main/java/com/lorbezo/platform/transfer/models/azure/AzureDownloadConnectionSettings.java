/*
 * Holds the Azure account name, endpoint suffix and blob endpoint for downloads. Values arrive
 * through the annotated fields from JSON, since the only constructor is private and empty.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.Objects;

public final class AzureDownloadConnectionSettings extends TransferModel implements AzureConnectionSettings {

    @JsonProperty("accountName")
    protected String mAccountName;

    @JsonProperty("endpointSuffix")
    protected String mEndpointSuffix;

    @JsonProperty("blobEndpoint")
    protected String mBlobEndpoint;

    /**
     * No-argument form for reflective creation; there is no other way to build this type.
     */
    @SuppressWarnings("unused")
    private AzureDownloadConnectionSettings() {
    }

    @Override
    public String getAccountName() {
        return mAccountName;
    }

    @Override
    public String getEndpointSuffix() {
        return mEndpointSuffix;
    }

    @Override
    public String getBlobEndpoint() {
        return mBlobEndpoint;
    }

    /**
     * Equality and hash use only the account name and endpoint suffix, so two instances that
     * differ just in blob endpoint are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AzureDownloadConnectionSettings that = (AzureDownloadConnectionSettings) o;
        return Objects.equals(mAccountName, that.mAccountName) &&
                Objects.equals(mEndpointSuffix, that.mEndpointSuffix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAccountName, mEndpointSuffix);
    }
}
