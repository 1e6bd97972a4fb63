/*
 * Holds the Azure storage account name for upload connections, read from the JSON property
 * accountName. It adds value equality on the account name on top of the equality of the
 * UploadConnectionSettings base.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.UploadConnectionSettings;

public final class AzureUploadConnectionSettings extends UploadConnectionSettings implements AzureConnectionSettings {

    @JsonProperty("accountName")
    protected String mAccountName;

    /**
     * The constructor is private, so no other class can call new on it; instances come from
     * reflection-based construction such as Jackson deserialization.
     */
    private AzureUploadConnectionSettings() {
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
        if (!(o instanceof AzureUploadConnectionSettings)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AzureUploadConnectionSettings that = (AzureUploadConnectionSettings) o;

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
        // Combines the base hash with the account name's hash, or 0 for null, keeping hashCode
        // consistent with equals.
        result = 31 * result + (mAccountName != null ? mAccountName.hashCode() : 0);
        return result;
    }
}
