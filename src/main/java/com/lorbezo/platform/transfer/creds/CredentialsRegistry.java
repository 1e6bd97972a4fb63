/*
 * Builds cloud-storage credential providers for transfers, AWS or Azure, from one upload-settings
 * object that is either passed in or fetched from the metadata client. Each factory returned by
 * createAwsCredentials or createAzureCredentials is handed a StorageSettings later and compares
 * its id with the held settings through matchingUploadSettings. When the ids match and the held
 * settings are of the backend's upload type, the provider can upload as well as download. In every
 * other case, a different id or a different backend, the provider is download-only and sets itself
 * up from later transfer events.
 */
package com.lorbezo.platform.transfer.creds;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.microsoft.azure.storage.StorageCredentials;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.transfer.creds.aws.ExpiringAwsCredentialsProvider;
import com.lorbezo.platform.transfer.creds.azure.ExpiringAzureCredentialsProvider;
import com.lorbezo.platform.transfer.creds.model.CredentialsRequest;
import com.lorbezo.platform.transfer.models.CredentialsFactory;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.UploadSettings;
import com.lorbezo.platform.transfer.models.azure.AzureUploadSettings;
import com.lorbezo.platform.transfer.models.s3.S3UploadSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a single upload-settings object for its whole life; the settings are never replaced after
 * construction.
 */
public class CredentialsRegistry {
    private static final Logger LOG = LoggerFactory.getLogger(CredentialsRegistry.class);

    private final UploadSettings mStorageSettings;
    private final AuthenticatedMetadataClient mMetadataClient;

    public CredentialsRegistry(AuthenticatedMetadataClient metadataClient) {
        // Makes a metadata request while constructing, so building a registry this way needs a
        // working client.
        this(metadataClient, metadataClient.get(CredentialsRequest.forPreferredStorageSettings()).getSettings());
    }

    public CredentialsRegistry(AuthenticatedMetadataClient metadataClient, UploadSettings uploadSettings) {
        mStorageSettings = uploadSettings;
        mMetadataClient = metadataClient;
    }

    public CredentialsFactory<AWSCredentialsProvider> createAwsCredentials() {
        return new CredentialsFactory<AWSCredentialsProvider>() {
            @Override
            public AWSCredentialsProvider createCredentials(StorageSettings settings) {
                // Each call builds a new provider; nothing is cached. If the ids differ, null is
                // passed, fails the instanceof check and yields a download-only provider.
                return createAwsCredentials(mMetadataClient, matchingUploadSettings(settings));
            }
        };
    }

    public CredentialsFactory<StorageCredentials> createAzureCredentials() {
        return new CredentialsFactory<StorageCredentials>() {
            @Override
            public StorageCredentials createCredentials(StorageSettings settings) {
                // The Azure factory takes the same path as the AWS one, including the
                // null-to-download-only case.
                return createAzureCredentials(mMetadataClient, matchingUploadSettings(settings));
            }
        };
    }

    public String getUploadPrefix() {
        return mStorageSettings.getUploadPathPrefix();
    }

    public UploadSettings getUploadSettings() {
        return mStorageSettings;
    }

    /**
     * Get our upload settings if they have the same id as the given settings.
     *
     * @return our upload settings, or null if the ids differ
     */
    public UploadSettings matchingUploadSettings(StorageSettings settings) {
        // The given settings must be non-null. Only the ids are compared, so matching ids with a
        // different backend still return the held settings, and the helpers below then choose
        // download-only.
        if (mStorageSettings.getId().equals(settings.getId())) {
            return mStorageSettings;
        } else {
            return null;
        }
    }

    private static ExpiringAwsCredentialsProvider createAwsCredentials(
            AuthenticatedMetadataClient metadataClient, UploadSettings preferredStorageSettings) {
        // An instanceof check on null is false, so a null argument falls through to download-only.
        if (preferredStorageSettings instanceof S3UploadSettings) {
            LOG.debug("Creating upload/download AWS credentials");
            return new ExpiringAwsCredentialsProvider(metadataClient, (S3UploadSettings) preferredStorageSettings);
        } else {
            LOG.debug("Creating download-only AWS credentials");
            return new ExpiringAwsCredentialsProvider(metadataClient);
        }
    }

    private static ExpiringAzureCredentialsProvider createAzureCredentials(
            AuthenticatedMetadataClient metadataClient, UploadSettings preferredStorageSettings) {
        // For example, S3 upload settings with an id equal to the requested one reach this helper,
        // fail the Azure type check and give a download-only Azure provider.
        if (preferredStorageSettings instanceof AzureUploadSettings) {
            LOG.debug("Creating upload/download Azure credentials");
            return new ExpiringAzureCredentialsProvider(metadataClient, (AzureUploadSettings) preferredStorageSettings);
        } else {
            LOG.debug("Creating download-only Azure credentials");
            return new ExpiringAzureCredentialsProvider(metadataClient);
        }
    }

}
