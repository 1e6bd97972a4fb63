/*
 * Storage settings parameterized by GCS download connection settings, which always report the GCS
 * backend type.
 */
package com.lorbezo.platform.transfer.models.gcs;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.StorageSettings;

public class GcsStorageSettings extends StorageSettings<GcsDownloadConnectionSettings> {

    @Override
    public BackendType getBackendType() {
        return BackendType.GCS;
    }

}
