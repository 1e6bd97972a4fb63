/*
 * Upload settings typed to GCS upload connection settings, which always report GCS as the backend
 * type.
 */
package com.lorbezo.platform.transfer.models.gcs;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.UploadSettings;

public class GcsUploadSettings extends UploadSettings<GcsUploadConnectionSettings> {

    @Override
    public BackendType getBackendType() {
        return BackendType.GCS;
    }

}
