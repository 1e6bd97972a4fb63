/*
 * Configures transfers against Azure blob storage. Default part sizes follow Azure block limits,
 * and fluent setters adjust them, each returning this so calls chain. Validation requires a
 * backend factory and an upload part minimum that is large enough. The backend client routes the
 * AZURE type to the supplied factory.
 */
package com.lorbezo.platform.transfer.backend.azure;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.backend.DynamicStorageBackend;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.settings.SimplePartSettings;
import com.lorbezo.platform.transfer.settings.TransferManagerSettings;

public class AzureTransferSettings extends TransferManagerSettings<AzureTransferSettings> {

    /**
     * Azure allows at most 50,000 blocks per blob.
     */
    private static final int MAX_NUM_PARTS = 50_000;
    /**
     * Block size bounds in bytes: 4 MiB is 4,194,304 and 100 MiB is 104,857,600.
     */
    private static final long MIN_AZURE_BLOCK_SIZE = 4 * 1024 * 1024;
    private static final long MAX_AZURE_BLOCK_SIZE = 100 * 1024 * 1024;

    public AzureTransferSettings() {
        // By default, uploads split into parts of 4 MiB to 48 MiB and downloads into parts of 4
        // MiB to 128 MiB, with no cap on the number of parts.
        mUploadPartSettings = new SimplePartSettings()
                .withMinPartSize(MIN_AZURE_BLOCK_SIZE)
                .withMaxPartSize(48 * 1024 * 1024)
                .withNoMaxNumParts();
        mDownloadPartSettings = new SimplePartSettings()
                .withMinPartSize(MIN_AZURE_BLOCK_SIZE)
                .withMaxPartSize(128 * 1024 * 1024)
                .withNoMaxNumParts();
    }

    public AzureTransferSettings withStorageBackendFactory(AzureBackendFactory backendFactory) {
        mStorageBackendFactory = backendFactory;
        return this;
    }

    public AzureTransferSettings withUploadMinPartSize(long minPartSize) {
        // The cast holds while the field keeps the SimplePartSettings built in the constructor;
        // any other type stored there would throw ClassCastException in each of these setters.
        mUploadPartSettings = ((SimplePartSettings) mUploadPartSettings).withMinPartSize(minPartSize);
        return this;
    }

    public AzureTransferSettings withDownloadMinPartSize(long minPartSize) {
        mDownloadPartSettings = ((SimplePartSettings) mDownloadPartSettings).withMinPartSize(minPartSize);
        return this;
    }

    public AzureTransferSettings withUploadMaxPartSize(long maxPartSize) {
        mUploadPartSettings = ((SimplePartSettings) mUploadPartSettings).withMaxPartSize(maxPartSize);
        return this;
    }

    public AzureTransferSettings withDownloadMaxPartSize(long maxPartSize) {
        mDownloadPartSettings = ((SimplePartSettings) mDownloadPartSettings).withMaxPartSize(maxPartSize);
        return this;
    }

    @Override
    public void doValidate() {
        if (mStorageBackendFactory == null) {
            throw new IllegalArgumentException("Must supply a storage backend factory.");
        }
        // Only the values set before this call are checked, so a minimum of 1 MiB passed to
        // withUploadMinPartSize is rejected here rather than when set.
        if (mUploadPartSettings.getMinPartSize(BackendType.AZURE) < MIN_AZURE_BLOCK_SIZE) {
            throw new IllegalArgumentException("The part size must be at least " + MIN_AZURE_BLOCK_SIZE);
        }
    }

    @Override
    protected StorageBackend doCreateBackendClient() {
        // Only the AZURE backend type is mapped, and it maps to the single factory supplied
        // through withStorageBackendFactory.
        return new DynamicStorageBackend(ImmutableMap.of(BackendType.AZURE, mStorageBackendFactory));
    }
}
