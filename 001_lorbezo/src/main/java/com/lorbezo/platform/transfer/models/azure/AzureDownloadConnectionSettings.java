/*
 * Holds the Azure storage account name for download connections, read from the JSON property
 * accountName. It adds value equality on the account name on top of the equality of the
 * TransferModel base.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

public final class AzureDownloadConnectionSettings extends TransferModel implements AzureConnectionSettings {

    @JsonProperty("accountName")
    protected String mAccountName;

    /**
     * The constructor is private, so no other class can call new on it; instances come from
     * reflection-based construction such as Jackson deserialization.
     */
    private AzureDownloadConnectionSettings() {
    }

    @Override
    public String getAccountName() {
        return mAccountName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AzureDownloadConnectionSettings)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AzureDownloadConnectionSettings that = (AzureDownloadConnectionSettings) o;

        // Null-safe comparison: two null account names count as equal, and a null name never
        // equals a non-null one.
        if (mAccountName != null ? !mAccountName.equals(that.mAccountName) : that.mAccountName != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the base hash with the account name's hash, using 0 when the name is null, so
        // objects equal under equals also hash alike.
        result = 31 * result + (mAccountName != null ? mAccountName.hashCode() : 0);
        return result;
    }
}
