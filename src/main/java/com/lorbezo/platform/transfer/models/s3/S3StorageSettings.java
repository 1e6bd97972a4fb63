/*
 * Ties StorageSettings to the S3 download connection settings and always reports S3 as its
 * backend.
 */
package com.lorbezo.platform.transfer.models.s3;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.StorageSettings;

public class S3StorageSettings extends StorageSettings<S3DownloadConnectionSettings> {

    @Override
    public BackendType getBackendType() {
        return BackendType.S3;
    }

}
