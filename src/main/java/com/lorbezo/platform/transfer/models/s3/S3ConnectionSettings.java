package com.lorbezo.platform.transfer.models.s3;

import com.lorbezo.platform.transfer.models.ConnectionSettings;

/**
 * Common view of the S3 upload and download connection settings.
 */
public interface S3ConnectionSettings extends ConnectionSettings {
    String getRegion();

    /**
     * @return the service URL to use instead of AWS's own (e.g. a local stand-in), or null
     */
    String getEndpoint();
}
