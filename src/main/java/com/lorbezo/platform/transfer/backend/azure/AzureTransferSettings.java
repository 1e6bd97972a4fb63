/*
 * Configures Azure transfers. It sets part-size limits for uploads and downloads, requires an
 * AzureBackendFactory, and creates a client that routes Azure keys to that factory.
 */
package com.lorbezo.platform.transfer.backend.azure;

import com.google.common.collect.ImmutableMap;
import com.microsoft.azure.storage.Constants;
import com.lorbezo.platform.transfer.backend.DynamicStorageBackend;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.settings.SimplePartSettings;
import com.lorbezo.platform.transfer.settings.TransferManagerSettings;

public class AzureTransferSettings
        extends TransferManagerSettings<AzureTransferSettings> {

    public AzureTransferSettings() {
        // Minimum and maximum both equal MAX_BLOCK_SIZE, so by default every upload part is
        // exactly one full block.
        mUploadPartSettings = new SimplePartSettings()
                .withMaxPartSize(Constants.MAX_BLOCK_SIZE)
                .withMinPartSize(Constants.MAX_BLOCK_SIZE)
                .withNoMaxNumParts();
        // Download ranges lie between MAX_BLOCK_SIZE and 128 * 1024 * 1024 = 134217728 bytes.
        mDownloadPartSettings = new SimplePartSettings()
                .withMaxPartSize(128 * 1024 * 1024)
                .withMinPartSize(Constants.MAX_BLOCK_SIZE)
                .withNoMaxNumParts();
    }

    public AzureTransferSettings withStorageBackendFactory(AzureBackendFactory backendFactory) {
        mStorageBackendFactory = backendFactory;
        return this;
    }

    /**
     * These setters cast the current part settings to SimplePartSettings, which is the type the
     * constructor creates.
     */
    public AzureTransferSettings withUploadMinPartSize(long minPartSize) {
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
        // A factory is mandatory because doCreateBackendClient hands it to the dynamic backend.
        if (mStorageBackendFactory == null)
            throw new IllegalArgumentException("Must supply a storage backend factory.");

        // An upload minimum part size above MAX_BLOCK_SIZE is rejected.
        if (mUploadPartSettings.getMinPartSize(BackendType.AZURE) > Constants.MAX_BLOCK_SIZE
                || mUploadPartSettings.getMinPartSize(BackendType.AZURE) > Constants.MAX_BLOCK_SIZE) {
            throw new IllegalArgumentException("Parts cannot be greater than " + Constants.MAX_BLOCK_SIZE);
        }
    }

    @Override
    protected StorageBackend doCreateBackendClient() {
        // The map holds a factory only for the Azure backend type.
        return new DynamicStorageBackend(ImmutableMap.of(
                BackendType.AZURE, mStorageBackendFactory));
    }
}
