/*
 * Builds Azure-backed storage backends. A Builder collects proxy credentials, a credentials
 * factory and tuning values. The factory then turns each StorageSettings plus resolved
 * StorageCredentials into an AzureBackend. doCreateBackend derives the blob endpoint from the
 * account name and endpoint suffix and wraps a CloudBlobClient. It also prepares one
 * BlobRequestOptions copy that the backend reuses for its requests.
 */
package com.lorbezo.platform.transfer.backend.azure;

import com.microsoft.azure.storage.StorageCredentials;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.lorbezo.platform.azure.BlobClient;
import com.lorbezo.platform.proxy.ProxyCredentials;
import com.lorbezo.platform.transfer.NotifyingStreamConfiguration;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.CredentialsFactory;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.azure.AzureConnectionSettings;
import com.lorbezo.platform.transfer.settings.StorageBackendFactory;

import java.net.URI;

public class AzureBackendFactory extends StorageBackendFactory<StorageCredentials> {

    /**
     * Handed to the SDK as the concurrent request count, which bounds how many requests a single
     * blob operation may issue in parallel.
     */
    private final int mTransferThreads;
    private final NotifyingStreamConfiguration mNotifyingStreamConfiguration;
    /**
     * Becomes the size of the backend's fixed stream-copy thread pool, which serves ranged
     * downloads.
     */
    private final int mFileDownloadThreads;

    public static class Builder {
        /**
         * Both thread counts default to 10 unless the matching with-method overrides them before
         * build.
         */
        private int mTransferThreads = 10;
        private NotifyingStreamConfiguration mNotifyingStreamConfiguration =
                NotifyingStreamConfiguration.DEFAULT;
        private int mFileDownloadThreads = 10;

        private final ProxyCredentials mProxyCredentials;
        private final CredentialsFactory<StorageCredentials> mCredsFactory;

        public Builder(ProxyCredentials proxyCredentials, CredentialsFactory<StorageCredentials> credsFactory) {
            mProxyCredentials = proxyCredentials;
            mCredsFactory = credsFactory;
        }

        public Builder withTransferThreads(int transferThreads) {
            mTransferThreads = transferThreads;
            return this;
        }

        public Builder withNotifyingStreamConfiguration(NotifyingStreamConfiguration notifyingStreamConfiguration) {
            mNotifyingStreamConfiguration = notifyingStreamConfiguration;
            return this;
        }

        public Builder withFileDownloadThreads(int fileDownloadThreads) {
            mFileDownloadThreads = fileDownloadThreads;
            return this;
        }

        public AzureBackendFactory build() {
            return new AzureBackendFactory(this);
        }
    }

    /**
     * Values are copied once, so later changes to the Builder do not reach a factory that is
     * already built.
     */
    protected AzureBackendFactory(Builder builder) {
        super(builder.mProxyCredentials, builder.mCredsFactory);
        mTransferThreads = builder.mTransferThreads;
        mNotifyingStreamConfiguration = builder.mNotifyingStreamConfiguration;
        mFileDownloadThreads = builder.mFileDownloadThreads;
    }

    @Override
    protected StorageBackend doCreateBackend(final StorageSettings settings,
                                             final StorageCredentials credentials) {
        // The cast assumes the settings carry Azure connection settings; any other type fails here
        // with ClassCastException.
        AzureConnectionSettings connectionSettings =
                (AzureConnectionSettings) settings.getConnectionSettings();

        final CloudBlobClient blobClient = new CloudBlobClient(
                constructStorageUri(connectionSettings.getAccountName(), connectionSettings.getEndpointSuffix()),
                credentials
        );

        // Building on a copy of the client's defaults keeps the changes below local to this
        // backend's options instead of altering the client.
        final BlobRequestOptions options = new BlobRequestOptions(blobClient.getDefaultRequestOptions());
        // Per-request MD5 headers are off, but downloads still validate the stored content MD5,
        // and uploads store one for the whole blob.
        options.setUseTransactionalContentMD5(false);
        options.setDisableContentMD5Validation(false);
        options.setStoreBlobContentMD5(true);
        options.setConcurrentRequestCount(mTransferThreads);
        return new AzureBackend(
                new BlobClient(blobClient),
                options,
                mNotifyingStreamConfiguration.createFactory(),
                mFileDownloadThreads,
                settings.getId()
        );
    }

    private URI constructStorageUri(final String accountName, String endpointSuffix) {
        return URI.create(String.format("https://%s.blob.%s", accountName, endpointSuffix));
    }
}
