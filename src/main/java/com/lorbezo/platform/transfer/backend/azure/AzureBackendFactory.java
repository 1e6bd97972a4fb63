/*
 * Builds Azure backends from storage settings. A Builder collects thread counts and the byte
 * notification threshold and checks the notification values. The factory then turns each settings
 * object and its credentials into a blob client, request options and an AzureBackend. The storage
 * URI comes from an explicit blob endpoint when one is set, and otherwise from the account name
 * and endpoint suffix.
 */
package com.lorbezo.platform.transfer.backend.azure;

import com.microsoft.azure.storage.StorageCredentials;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.lorbezo.platform.azure.BlobClient;
import com.lorbezo.platform.transfer.NotifyingStreamFactory;
import com.lorbezo.platform.transfer.ProxyCredentials;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.CredentialsFactory;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.azure.AzureConnectionSettings;
import com.lorbezo.platform.transfer.settings.StorageBackendFactory;

import java.net.URI;

import org.apache.commons.lang.StringUtils;

public class AzureBackendFactory extends StorageBackendFactory<StorageCredentials> {
    private final int mTransferThreads;
    private final int mNotificationThreads;
    private final long mByteNotificationThreshold;
    private final int mFileDownloadThreads;

    /**
     * Any value not set keeps its default: ten transfer threads, one notification thread, an
     * 8192-byte notification threshold and ten download threads.
     */
    public static class Builder {
        private int mTransferThreads = 10;
        private int mNotificationThreads = 1;
        private long mByteNotificationThreshold = 8192;
        private int mFileDownloadThreads = 10;

        private final ProxyCredentials mProxyCredentials;
        private final CredentialsFactory<StorageCredentials> mCredsFactory;

        public Builder(ProxyCredentials proxyCredentials, CredentialsFactory<StorageCredentials> credsFactory) {
            mProxyCredentials = proxyCredentials;
            mCredsFactory = credsFactory;
        }

        public Builder withTransferThreads(int threads) {
            this.mTransferThreads = threads;
            return this;
        }

        public Builder withNotificationThreads(int threads) {
            this.mNotificationThreads = threads;
            return this;
        }

        public Builder withByteNotificationThreshold(long bytes) {
            this.mByteNotificationThreshold = bytes;
            return this;
        }

        public Builder withFileDownloadThreads(int threads) {
            this.mFileDownloadThreads = threads;
            return this;
        }

        /**
         * Rejects a notification threshold or a notification thread count below one.
         */
        public AzureBackendFactory build() {
            if (mByteNotificationThreshold < 1)
                throw new IllegalArgumentException("Byte notification threshold (" + mByteNotificationThreshold + ") must be positive");
            if (mNotificationThreads < 1)
                throw new IllegalArgumentException("Number of notification threads (" + mNotificationThreads + ") must be positive");

            return new AzureBackendFactory(this);
        }
    }

    protected AzureBackendFactory(Builder builder) {
        super(builder.mProxyCredentials, builder.mCredsFactory);
        this.mTransferThreads = builder.mTransferThreads;
        this.mByteNotificationThreshold = builder.mByteNotificationThreshold;
        this.mNotificationThreads = builder.mNotificationThreads;
        this.mFileDownloadThreads = builder.mFileDownloadThreads;
    }

    @Override
    protected StorageBackend doCreateBackend(StorageSettings settings, StorageCredentials creds) {
        // The cast requires the settings' connection settings to be Azure ones; any other kind
        // throws ClassCastException.
        AzureConnectionSettings connectionSettings = (AzureConnectionSettings) settings.getConnectionSettings();
        CloudBlobClient client = new CloudBlobClient(constructStorageUri(connectionSettings), creds);
        // Starts from the client's default options and then adjusts MD5 handling and parallelism.
        BlobRequestOptions requestOptions = new BlobRequestOptions(client.getDefaultRequestOptions());
        // Per-request MD5 is off, but the MD5 stored on the blob is kept on upload and checked on
        // download, and a single transfer may use up to mTransferThreads parallel requests.
        requestOptions.setUseTransactionalContentMD5(false);
        requestOptions.setDisableContentMD5Validation(false);
        requestOptions.setStoreBlobContentMD5(true);
        requestOptions.setConcurrentRequestCount(mTransferThreads);

        // mTransferThreads sets parallel requests within one blob transfer, while
        // mFileDownloadThreads sizes the backend's pool for range downloads; each backend gets its
        // own notifying stream factory.
        return new AzureBackend(new BlobClient(client), requestOptions,
                new NotifyingStreamFactory(mNotificationThreads, mByteNotificationThreshold),
                mFileDownloadThreads, settings.getId());
    }

    private URI constructStorageUri(AzureConnectionSettings connectionSettings) {
        // An explicit endpoint wins, with a single trailing slash removed before it is parsed.
        if (connectionSettings.getBlobEndpoint() != null) {
            return URI.create(StringUtils.removeEnd(connectionSettings.getBlobEndpoint(), "/"));
        }
        // Otherwise the host is the account name, then "blob", then the suffix; the suffix falls
        // back to "core.windows.net" when it is null or empty.
        return URI.create(String.format("https://%s.blob.%s", connectionSettings.getAccountName(),
                StringUtils.defaultIfEmpty(connectionSettings.getEndpointSuffix(), "core.windows.net")));
    }
}
