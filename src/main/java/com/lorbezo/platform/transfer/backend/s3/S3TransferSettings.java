/*
 * Configures S3 transfers with 64 MiB upload and download parts and no cap on the number of parts.
 * It builds a backend client that routes S3 keys to the supplied backend factory. doValidate
 * requires that factory and an upload part floor of at least 5 MiB.
 */
package com.lorbezo.platform.transfer.backend.s3;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.backend.DynamicStorageBackend;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.settings.SimplePartSettings;
import com.lorbezo.platform.transfer.settings.TransferManagerSettings;

public class S3TransferSettings
        extends TransferManagerSettings<S3TransferSettings> {

    // S3 rejects parts (other than the last) smaller than this
    private static final long MIN_PART_SIZE = 5 * 1024 * 1024;
    /**
     * 64 MiB, or 67108864 bytes; it is set as both the minimum and the maximum, which pins part
     * sizes to this value.
     */
    private static final long PART_SIZE = 64 * 1024 * 1024;

    public S3TransferSettings() {
        mUploadPartSettings = new SimplePartSettings()
                .withMaxPartSize(PART_SIZE)
                .withMinPartSize(PART_SIZE)
                .withNoMaxNumParts();
        mDownloadPartSettings = new SimplePartSettings()
                .withMaxPartSize(PART_SIZE)
                .withMinPartSize(PART_SIZE)
                .withNoMaxNumParts();
    }

    public S3TransferSettings withStorageBackendFactory(S3BackendFactory backendFactory) {
        mStorageBackendFactory = backendFactory;
        return this;
    }

    @Override
    public void doValidate() {
        if (mStorageBackendFactory == null)
            throw new IllegalArgumentException("Must supply a storage backend factory.");

        // With the constructor defaults this compares 64 MiB against 5 MiB and passes; it fails
        // only when other part settings lower the floor.
        if (mUploadPartSettings.getMinPartSize(BackendType.S3) < MIN_PART_SIZE) {
            throw new IllegalArgumentException("Parts cannot be smaller than " + MIN_PART_SIZE);
        }
    }

    @Override
    protected StorageBackend doCreateBackendClient() {
        // Only the S3 type is mapped, so keys of any other backend type find no factory here.
        return new DynamicStorageBackend(ImmutableMap.of(
                BackendType.S3, mStorageBackendFactory));
    }
}
