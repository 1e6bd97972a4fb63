/*
 * Ties UploadSettings to the S3 upload connection settings and always reports S3 as its backend.
 * Only its private constructor can create it.
 */
package com.lorbezo.platform.transfer.models.s3;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.UploadSettings;

public final class S3UploadSettings extends UploadSettings<S3UploadConnectionSettings> {

    @SuppressWarnings("unused")
    private S3UploadSettings() {
    }

    @Override
    public BackendType getBackendType() {
        return BackendType.S3;
    }

}
