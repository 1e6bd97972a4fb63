/*
 * Azure connection settings for uploads. The public constructor sets the account name and endpoint
 * suffix and hands the container to the parent type, while the blob endpoint is only filled from
 * JSON. constructStorageUri turns account name and suffix into the blob service address.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.UploadConnectionSettings;

import java.net.URI;
import java.util.Objects;

public final class AzureUploadConnectionSettings extends UploadConnectionSettings implements AzureConnectionSettings {

    @JsonProperty("accountName")
    protected String mAccountName;

    @JsonProperty("endpointSuffix")
    protected String mEndpointSuffix;

    @JsonProperty("blobEndpoint")
    protected String mBlobEndpoint;

    @SuppressWarnings("unused")
    private AzureUploadConnectionSettings() {
        super();
    }

    /**
     * Leaves the blob endpoint null.
     */
    public AzureUploadConnectionSettings(String accountName, String container, String endpointSuffix) {
        super(container, null);
        mAccountName = accountName;
        mEndpointSuffix = endpointSuffix;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Parent equality must hold first, so inherited values such as the container count along
        // with account name and suffix; blob endpoint does not.
        if (!super.equals(o)) return false;
        AzureUploadConnectionSettings that = (AzureUploadConnectionSettings) o;
        return Objects.equals(mAccountName, that.mAccountName) &&
                Objects.equals(mEndpointSuffix, that.mEndpointSuffix);
    }

    public URI constructStorageUri() {
        return URI.create(String.format("https://%s.blob.%s", mAccountName, mEndpointSuffix));
    }

    @Override
    public int hashCode() {
        // Mixes in the parent hash so the hash agrees with equals.
        return Objects.hash(super.hashCode(), mAccountName, mEndpointSuffix);
    }
}
