/*
 * Adapts self-refreshing temporary credentials to the Azure storage SDK by extending
 * StorageCredentials, so the SDK's URI signing calls go through this provider. Each call splits
 * the resource URI into a RemotePath and delegates to the credentials the current temporary data
 * gives for that path, fetching new data first when needed. The credential holder is created in
 * the constructor from Azure upload settings, or else on the first transfer event, and this binds
 * one storage-settings id. Download events record paths, and refreshes then request access that
 * covers them.
 */
package com.lorbezo.platform.transfer.creds.azure;

import com.google.common.base.Preconditions;
import com.microsoft.azure.storage.OperationContext;
import com.microsoft.azure.storage.StorageCredentials;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.transfer.creds.RefreshingCredentials;
import com.lorbezo.platform.transfer.events.TransferEvent;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.azure.AzureUploadSettings;
import com.lorbezo.platform.transfer.models.azure.AzureUtil;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpiringAzureCredentialsProvider extends StorageCredentials implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(ExpiringAzureCredentialsProvider.class);
    private final AuthenticatedMetadataClient mMetadataClient;

    /**
     * Null until Azure settings arrive through the constructor or the first upload or download
     * event.
     */
    private RefreshingCredentials<TemporaryAzureCredentialData> mCredentials;
    private StorageSettingsId mStorageId;

    public ExpiringAzureCredentialsProvider(AuthenticatedMetadataClient metadataClient) {
        this(metadataClient, null);
    }

    public ExpiringAzureCredentialsProvider(AuthenticatedMetadataClient metadataClient,
        AzureUploadSettings uploadSettings) {
        mMetadataClient = metadataClient;

        if (uploadSettings != null) {
            // Downloads under the user storage path are not treated as shared keys, so they do not
            // force a new credential fetch.
            setTempCredentials(uploadSettings, uploadSettings.getUserStoragePath());
        }
    }

    @Override
    public String toString(boolean exportSecrets) {
        // Calling this before any settings exist throws IllegalStateException.
        Preconditions.checkState(mCredentials != null, "No credentials set");

        // secrets are only included when exportSecrets is set
        return mCredentials.get().toString(exportSecrets);
    }

    @Override
    public URI transformUri(URI resourceUri, OperationContext opContext) throws URISyntaxException, StorageException {
        Preconditions.checkState(mCredentials != null, "No credentials set");
        // Credentials are chosen per path, so the container and blob named in the URI decide which
        // signing data is used.
        RemotePath path = AzureUtil.splitUri(resourceUri);
        // get() may first contact the metadata client, so a signing call can block on a network
        // refresh.
        return mCredentials.get().getCredentialsForPath(path).transformUri(resourceUri, opContext);
    }

    @Override
    public StorageUri transformUri(StorageUri resourceUri, OperationContext opContext) throws URISyntaxException,
        StorageException {
        Preconditions.checkState(mCredentials != null, "No credentials set");
        // Only the primary URI decides which path credentials apply; the whole StorageUri is then
        // passed to those credentials to transform.
        RemotePath path = AzureUtil.splitUri(resourceUri.getPrimaryUri());
        return mCredentials.get().getCredentialsForPath(path).transformUri(resourceUri, opContext);
    }



    @Override
    public void uploadStarted(TransferEvent event) {
        if (mCredentials == null) {
            // Lazy setup has no user storage dir, so every later download path counts as shared
            // and forces a refresh.
            setTempCredentials(event.getStorageSettings());
        }
        // An event with a different storage-settings id than the bound one throws
        // IllegalArgumentException.
        Preconditions.checkArgument(mStorageId.equals(event.getStorageId()),
                "Got event for different storage settings; have " + mStorageId + " and got " + event.getStorageId());
    }

    @Override
    public void uploadFinished(TransferEvent event) {

    }


    @Override
    public void downloadStarted(TransferEvent event) {
        if (mCredentials == null) {
            setTempCredentials(event.getStorageSettings());
        }
        // The id check runs after lazy setup, so the first event always passes and binds the id
        // that later events must match.
        Preconditions.checkArgument(mStorageId.equals(event.getStorageId()),
                "Got event for different storage settings; have " + mStorageId + " and got " + event.getStorageId());

        // Adding a shared path makes the next transformUri or toString call fetch credentials that
        // include it.
        mCredentials.addDownloadPath(event.getPath());
    }

    @Override
    public void downloadFinished(TransferEvent event) {
        // Requires earlier setup; unlike the start events it never creates credentials.
        Preconditions.checkState(mCredentials != null, "No downloads started");
        Preconditions.checkArgument(mStorageId.equals(event.getStorageId()),
                "Got event for different storage settings; have " + mStorageId + " and got " + event.getStorageId());
        // The path is dropped from later refresh requests; the current credentials are kept.
        mCredentials.removeDownloadPath(event.getPath());
    }

    private void setTempCredentials(StorageSettings storageSettings) {
        setTempCredentials(storageSettings, null);
    }

    private void setTempCredentials(StorageSettings storageSettings, RemotePath remotePath) {
        // Throws IllegalArgumentException for non-Azure or transient settings, before the fields
        // change.
        Preconditions.checkArgument(storageSettings.getBackendType() == BackendType.AZURE, "Got storage settings for " +
                "non-azure backend: " + storageSettings.getBackendType());
        Preconditions.checkArgument(!storageSettings.isTransient(), "Cannot use temporary credentials with transient " +
                "storage settings");

        // Replaces any earlier holder and its recorded download paths; the first credential fetch
        // is deferred until the first get().
        mCredentials = new RefreshingCredentials<TemporaryAzureCredentialData>(
                TemporaryAzureCredentialData.class, mMetadataClient, storageSettings, remotePath);
        mStorageId = storageSettings.getId();
        LOG.debug("Loaded temporary credentials for {}", mStorageId);
    }

}
