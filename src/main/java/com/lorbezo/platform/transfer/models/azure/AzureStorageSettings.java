/*
 * Storage settings parameterized by Azure download connection settings, which always report the
 * Azure backend type.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.StorageSettings;

public class AzureStorageSettings extends StorageSettings<AzureDownloadConnectionSettings> {

    @Override
    public BackendType getBackendType() {
        return BackendType.AZURE;
    }

}
