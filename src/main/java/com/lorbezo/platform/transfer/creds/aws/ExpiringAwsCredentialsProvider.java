/*
 * Provides AWS credentials that renew themselves, backed by one RefreshingCredentials instance for
 * a single storage-settings id. The instance is created in the constructor when S3 upload settings
 * are given, or else on the first upload or download event from that event's settings. Download
 * start and finish events add and remove paths, so later refreshes request credentials that cover
 * them. Once the id is set, any event carrying another id is rejected.
 */
package com.lorbezo.platform.transfer.creds.aws;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.google.common.base.Preconditions;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.transfer.creds.RefreshingCredentials;
import com.lorbezo.platform.transfer.events.TransferEvent;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.s3.S3UploadSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpiringAwsCredentialsProvider implements TransferListener, AWSCredentialsProvider {
    private static final Logger LOG = LoggerFactory.getLogger(ExpiringAwsCredentialsProvider.class);
    private final AuthenticatedMetadataClient mMetadataClient;

    /**
     * Stays null until S3 settings are supplied, either through the constructor or through the
     * first transfer event.
     */
    private RefreshingCredentials<TemporaryAwsCredentialData> mCredentials;
    private StorageSettingsId mStorageId;

    public ExpiringAwsCredentialsProvider(AuthenticatedMetadataClient metadataClient) {
        this(metadataClient, null);
    }


    public ExpiringAwsCredentialsProvider(AuthenticatedMetadataClient metadataClient,
                                          S3UploadSettings uploadSettings) {
        mMetadataClient = metadataClient;
        if (uploadSettings != null) {
            // The user storage path is passed so that downloads under it do not count as new
            // shared keys and do not force a refresh.
            setTempCredentials(uploadSettings, uploadSettings.getUserStoragePath());
        }
    }

    @Override
    public AWSCredentials getCredentials() {
        // With the download-only constructor and no event seen yet, this throws
        // IllegalStateException.
        Preconditions.checkState(mCredentials != null, "No credentials");
        // get() first fetches new credentials if none exist, a new shared download path was added,
        // or less than a minute of validity remains.
        return mCredentials.get().toAwsCredentials();
    }

    @Override
    synchronized public void refresh() {
        Preconditions.checkState(mCredentials != null, "Attempted to refresh without credentials");
        // Passing true fetches fresh credentials even when the current ones are still valid.
        mCredentials.refresh(true);
    }

    @Override
    public void uploadStarted(TransferEvent event) {
        if (mCredentials == null) {
            // Lazy setup has no user storage dir, so every download path afterwards counts as a
            // shared key.
            setTempCredentials(event.getStorageSettings());
        }
        // Throws IllegalArgumentException when an event's id differs from the one bound at setup.
        Preconditions.checkArgument(mStorageId.equals(event.getStorageId()),
                "Got event for different storage settings; have " + mStorageId + " and got " + event.getStorageId());
    }

    @Override
    public void uploadFinished(TransferEvent event) {

    }

    @Override
    synchronized public void downloadStarted(TransferEvent event) {
        // in case credentials were set up late, do that now
        if (mCredentials == null) {
            setTempCredentials(event.getStorageSettings());
        }
        Preconditions.checkArgument(mStorageId.equals(event.getStorageId()),
                "Got event for different storage settings; have " + mStorageId + " and got " + event.getStorageId());

        // A path outside the user storage dir makes the next getCredentials call fetch credentials
        // that include it.
        mCredentials.addDownloadPath(event.getPath());
    }

    @Override
    synchronized public void downloadFinished(TransferEvent event) {
        // Unlike the start events, this does not set up credentials, so a finish with no earlier
        // start or setup throws IllegalStateException.
        Preconditions.checkState(mCredentials != null, "No downloads started");
        Preconditions.checkArgument(mStorageId.equals(event.getStorageId()),
                "Got event for different storage settings; have " + mStorageId + " and got " + event.getStorageId());
        // Removal does not trigger a refresh; the path is only left out of the next request.
        mCredentials.removeDownloadPath(event.getPath());
    }

    private void setTempCredentials(StorageSettings storageSettings) {
        setTempCredentials(storageSettings, null);
    }

    private void setTempCredentials(StorageSettings storageSettings, RemotePath userStorageDir) {
        // Throws IllegalArgumentException for non-S3 or transient settings before any state
        // changes.
        Preconditions.checkArgument(storageSettings.getBackendType() == BackendType.S3,
                "Got storage settings for non-s3 backend: " + storageSettings.getBackendType());
        Preconditions.checkArgument(!storageSettings.isTransient(), "Cannot use temp credentials with transient storage settings");

        // Builds the holder only; the first fetch from the metadata client happens on the first
        // get().
        mCredentials = new RefreshingCredentials<TemporaryAwsCredentialData>(
                TemporaryAwsCredentialData.class, mMetadataClient,
                storageSettings, userStorageDir);
        mStorageId = storageSettings.getId();
        LOG.debug("Loaded temporary credentials for {}", mStorageId);
    }
}
