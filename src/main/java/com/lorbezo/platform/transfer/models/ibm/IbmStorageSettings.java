/*
 * Storage settings parameterized by IBM download connection settings, which always report the IBM
 * backend type.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.StorageSettings;

public class IbmStorageSettings extends StorageSettings<IbmDownloadConnectionSettings> {

    @Override
    public BackendType getBackendType() {
        return BackendType.IBM;
    }

}
