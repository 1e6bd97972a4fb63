/*
 * Upload settings typed to Azure upload connection settings, which report AZURE as their backend
 * type.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.UploadSettings;

public final class AzureUploadSettings extends UploadSettings<AzureUploadConnectionSettings> {
    private AzureUploadSettings() {
    }

    @Override
    public BackendType getBackendType() {
        return BackendType.AZURE;
    }
}
