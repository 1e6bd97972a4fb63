/*
 * Routes every storage call to a per-storage backend chosen by the storage settings carried on the
 * key or request. Backends are created lazily through the factory registered for the settings'
 * backend type. They are cached by settings id, so each id gets one backend for the life of this
 * object. Every call except shutdown goes through getOrCreateBackend, and supports does too once
 * its type check passes. Shutdown reaches only the backends created so far.
 */
package com.lorbezo.platform.transfer.backend;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.settings.StorageBackendFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicStorageBackend implements StorageBackend {
    private static final Logger LOG = LoggerFactory.getLogger(DynamicStorageBackend.class);

    /**
     * The cache is keyed by settings id only, so a later settings object with the same id but a
     * different backend type still gets the backend created first.
     */
    private final ConcurrentMap<StorageSettingsId, StorageBackend> mBackends = new ConcurrentHashMap<>();
    /**
     * The map is copied at construction, so later changes to the caller's map have no effect here.
     */
    private final ImmutableMap<BackendType, StorageBackendFactory<?>> mBackendFactories;
    /**
     * The lock guards creation only; reads of mBackends happen without it.
     */
    private final Object mLock;

    public DynamicStorageBackend(Map<BackendType, StorageBackendFactory<?>> backendFactories) {
        mBackendFactories = ImmutableMap.copyOf(backendFactories);
        mLock = new Object();
    }

    @Override
    public FileMetadata getMetadata(FileKey key) {
        return getOrCreateBackend(key.getStorage()).getMetadata(key);
    }

    @Override
    public InputStream getContent(GetFileRequest request) {
        return getOrCreateBackend(request.getStorage()).getContent(request);
    }

    @Override
    public String startMultipartUpload(UploadKey key, FileMetadata fileMetadata) {
        return getOrCreateBackend(key.getStorage()).startMultipartUpload(key, fileMetadata);
    }

    @Override
    public UploadedPart storePart(StorePartRequest request) {
        return getOrCreateBackend(request.getStorage()).storePart(request);
    }

    @Override
    public UploadedPart storeFile(StoreFileRequest request) {
        return getOrCreateBackend(request.getStorage()).storeFile(request);
    }

    @Override
    public void abortUpload(FileKey fileKey, String uploadID) {
        getOrCreateBackend(fileKey.getStorage()).abortUpload(fileKey, uploadID);
    }

    @Override
    public void completeMultipartUpload(String uploadId, FileKey key, List<UploadedPart> uploadedParts) {
        getOrCreateBackend(key.getStorage()).completeMultipartUpload(uploadId, key, uploadedParts);
    }

    @Override
    public void shutdown() {
        // This takes a snapshot of the backends created so far. They stay in mBackends after
        // shutdown, and a later call for the same id would get the same instance again.
        List<StorageBackend> backends = new ArrayList<>(mBackends.values());
        for (StorageBackend backend : backends) {
            // Each backend is shut down in turn, and an exception from one does not stop the rest.
            try {
                backend.shutdown();
            }
            catch (Exception e) {}
        }
    }

    @Override
    public void delete(FileKey key) {
        getOrCreateBackend(key.getStorage()).delete(key);
    }

    @Override
    public boolean exists(FileKey key) {
        return getOrCreateBackend(key.getStorage()).exists(key);
    }

    @Override
    public Collection<FileKey> recursivelyListDirectory(FileKey directoryKey) {
        return getOrCreateBackend(directoryKey.getStorage()).recursivelyListDirectory(directoryKey);
    }

    @Override
    public Collection<FileKey> listDirectory(FileKey directoryKey) {
        return getOrCreateBackend(directoryKey.getStorage()).listDirectory(directoryKey);
    }

    @Override
    public boolean supports(StorageSettings storage) {
        // The factory map is checked before getOrCreateBackend, so an unregistered backend type
        // returns false here instead of reaching a factory lookup that finds nothing.
        if (!mBackendFactories.containsKey(storage.getBackendType())) {
            return false;
        }
        // Creating a backend just to answer supports also caches it under the settings id.
        StorageBackend backend = getOrCreateBackend(storage);
        return backend.supports(storage);
    }

    private StorageBackend getOrCreateBackend(StorageSettings settings) {
        // This is double-checked: the lock-free read serves the common case, and the second read
        // under mLock keeps two threads from both creating a backend for the same id.
        StorageBackend backend = mBackends.get(settings.getId());
        if (backend == null) {
            synchronized (mLock) {
                backend = mBackends.get(settings.getId());
                if (backend == null) {
                    // A factory must be registered for the settings' backend type; supports is the
                    // only caller that checks this first.
                    backend = mBackendFactories.get(settings.getBackendType()).createBackend(settings);
                    mBackends.put(settings.getId(), backend);
                    LOG.debug("Created backend {} ({})", settings.getId(), backend);
                }
            }
        }
        return backend;
    }
}
