/*
 * Upload settings for the Azure backend, made by wrapping an AzureUploadConnectionSettings built
 * from account name, container and endpoint suffix.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.UploadSettings;

public final class AzureUploadSettings extends UploadSettings<AzureUploadConnectionSettings> {

    /**
     * No-argument form for reflective creation.
     */
    @SuppressWarnings("unused")
    private AzureUploadSettings() {
    }

    public AzureUploadSettings(String accountName, String container, String endpointSuffix) {
        super(new AzureUploadConnectionSettings(accountName, container, endpointSuffix));
    }

    @Override
    public BackendType getBackendType() {
        return BackendType.AZURE;
    }

}
