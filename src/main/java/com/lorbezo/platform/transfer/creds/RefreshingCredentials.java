package com.lorbezo.platform.transfer.creds;

import com.amazonaws.util.DateUtils;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.transfer.creds.model.CredentialsRequest;
import com.lorbezo.platform.transfer.creds.model.TemporaryCredentialData;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches one temporary credential set of type T. It fetches a new set when none is held, when less
 * than a minute of validity remains, or after a shared download path was added. Each fetch sends
 * the current set of shared download paths.
 */
public class RefreshingCredentials<T extends TemporaryCredentialData> {
    private static final Logger LOG = LoggerFactory.getLogger(RefreshingCredentials.class);

    private final Class<T> mApiClass;
    private final AuthenticatedMetadataClient mMetadataClient;
    private final StorageSettings mStorageSettings;
    private final RemotePath mUserStorageDir;

    // storage for our shared-key paths; only accessed under this object's lock
    private final Set<RemotePath> mDownloadPaths = new HashSet<RemotePath>();
    /**
     * Written under the lock by addDownloadPath and refresh, but read without it by needsRefresh,
     * so get() decides without blocking.
     */
    private AtomicBoolean mHasNewSharedDownloadKey = new AtomicBoolean(false);

    private AtomicReference<T> mCredentials = new AtomicReference<T>();
    /**
     * Expiry in epoch milliseconds. It stays 0 until the first refresh, but the null credentials
     * check forces that refresh first.
     */
    private AtomicLong mExpiration = new AtomicLong(0);

    public RefreshingCredentials(Class<T> apiCredsClass, AuthenticatedMetadataClient metadataClient, StorageSettings storageSettings) {
        this(apiCredsClass, metadataClient, storageSettings, null);
    }

    public RefreshingCredentials(Class<T> apiCredsClass, AuthenticatedMetadataClient metadataClient, StorageSettings storageSettings, RemotePath userStorageDir) {
        mMetadataClient = metadataClient;
        mStorageSettings = storageSettings;
        mApiClass = apiCredsClass;
        mUserStorageDir = userStorageDir;
    }


    /**
     * Get (optionally refreshing) the current credentials.
     *
     * @return the current credentials
     */
    public T get() {
        if (needsRefresh()) {
            LOG.info("{} credentials need refreshing.", mStorageSettings.getId());
            // A non-forced refresh re-checks under the lock, so concurrent callers that all saw a
            // stale state fetch only once.
            this.refresh(false);
        }
        return mCredentials.get();
    }

    /**
     * Update stored credentials.
     *
     * This is synchronized to eliminate duplicate refresh.
     * @param forceRefresh Refresh regardless of expiration/redownload status.
     */
    synchronized public void refresh(boolean forceRefresh) {
        // the refresh condition is checked again under the lock so that callers
        // waiting on it don't refresh a second time.

        if (forceRefresh || needsRefresh()) {
            T credentials = mMetadataClient.create(
                    CredentialsRequest.forTemporaryCreds(mApiClass, mStorageSettings, mDownloadPaths));
            mCredentials.set(credentials);
            // Credentials are stored before their expiry. A reader between the two sets can see
            // the old expiry and may trigger one extra refresh.
            mExpiration.set(DateUtils.parseISO8601Date(credentials.getExpiration()).getTime());
            mHasNewSharedDownloadKey.set(false);
        }
    }


    private boolean needsRefresh() {
        if (mCredentials.get() == null) {
            return true;
        }

        if (mHasNewSharedDownloadKey.get()) {
            return true;
        }

        // Example: an expiration of 1,000,000 ms with a current time of 950,000 leaves 50,000 ms,
        // which is under 60,000, so a refresh is due. Once past expiry the value is negative and
        // still triggers a refresh.
        long timeRemaining = mExpiration.get() - System.currentTimeMillis();

        // refresh once less than a minute of validity remains
        return timeRemaining < (60 * 1000);
    }

    synchronized public void addDownloadPath(RemotePath path) {
        // Paths under the user's own storage directory are not recorded and trigger no refresh.
        // Without a user directory every path counts as shared.
        boolean isSharedDownloadKey = !isInUserStorageDir(path);

        // this is thread-safe and will be read by any thread in this class that might create
        // a new key in this context
        if (isSharedDownloadKey) {
            mHasNewSharedDownloadKey.set(true);
            mDownloadPaths.add(path);
        }
    }

    /**
     * Inform that a download has completed.
     */
    synchronized public void removeDownloadPath(RemotePath path) {
        // Removal does not trigger a refresh; the path is left out of the next request made for
        // another reason.
        mDownloadPaths.remove(path);
    }

    private boolean isInUserStorageDir(RemotePath path) {
        return mUserStorageDir != null && mUserStorageDir.isParentOf(path);
    }
}
