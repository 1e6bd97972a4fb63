/*
 * Upload settings typed to IBM upload connection settings, which always report IBM as the backend
 * type.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.UploadSettings;

public class IbmUploadSettings extends UploadSettings<IbmUploadConnectionSettings> {

    @Override
    public BackendType getBackendType() {
        return BackendType.IBM;
    }

}
