/*
 * Routes each storage operation to a backend chosen by the StorageSettings on its key or request,
 * creating that backend on first use from the factory registered for the settings' backend type
 * and caching it by settings id. Every data method resolves its delegate through
 * getOrCreateBackend and forwards the call unchanged, so all callers share one backend per
 * settings id. shutdown shuts down each backend created so far.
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

/**
 * <code>StorageBackend</code> that dynamically creates the required backend
 * depending on the requested file's associated <code>StorageSettings</code>.
 */
public class DynamicStorageBackend implements StorageBackend {

    private static final Logger LOG = LoggerFactory.getLogger(DynamicStorageBackend.class);

    /**
     * Shared cache of created backends keyed by settings id; the code here only adds entries and
     * never removes them, so a backend lives until shutdown.
     */
    private final ConcurrentMap<StorageSettingsId, StorageBackend> mBackends = new ConcurrentHashMap<StorageSettingsId, StorageBackend>();

    /**
     * Copied into an immutable map, so later changes to the caller's map don't affect which
     * factories are used.
     */
    private final ImmutableMap<BackendType, StorageBackendFactory<?>> mBackendFactories;

    /**
     * Serializes backend creation so two threads missing the cache for the same id don't both call
     * its factory.
     */
    private final Object mLock;

    /**
     * Create a DynamicStorageBackend.
     * 
     * <p>
     * Keys are simply the BackendType enum, and values are a factory that will create the
     * particular StorageBackend
     */
    public DynamicStorageBackend(Map<BackendType, StorageBackendFactory<?>> backendFactories) {
        this.mBackendFactories = ImmutableMap.copyOf(backendFactories);
        this.mLock = new Object();
    }

    @Override
    public FileMetadata getMetadata(FileKey key) {
        // The delegate depends on the key's settings id, so keys with different settings route to
        // different backends even when their backend type is the same.
        StorageBackend delegate = getOrCreateBackend(key.getStorage());
        return delegate.getMetadata(key);
    }

    @Override
    public InputStream getContent(GetFileRequest request) {
        StorageBackend delegate = getOrCreateBackend(request.getStorage());
        return delegate.getContent(request);        
    }

    @Override
    public String startMultipartUpload(UploadKey key, FileMetadata fileMetadata) {
        StorageBackend delegate = getOrCreateBackend(key.getStorage());
        return delegate.startMultipartUpload(key, fileMetadata);
    }

    @Override
    public UploadedPart storePart(StorePartRequest request) {
        StorageBackend delegate = getOrCreateBackend(request.getStorage());
        return delegate.storePart(request);
    }

    @Override
    public UploadedPart storeFile(StoreFileRequest request) {
        StorageBackend delegate = getOrCreateBackend(request.getStorage());
        return delegate.storeFile(request);
    }

    @Override
    public void abortUpload(FileKey fileKey, String uploadID) {
        StorageBackend delegate = getOrCreateBackend(fileKey.getStorage());
        delegate.abortUpload(fileKey, uploadID);
    }

    @Override
    public void completeMultipartUpload(String uploadId, FileKey key, List<UploadedPart> uploadedParts) {
        StorageBackend delegate = getOrCreateBackend(key.getStorage());
        delegate.completeMultipartUpload(uploadId, key, uploadedParts);
    }

    @Override
    public void shutdown() {
        // Iterates over a copy of the cached values, so the loop works on a fixed snapshot of the
        // backends that exist at this point.
        List<StorageBackend> backends = new ArrayList<StorageBackend>(mBackends.values());
        for (StorageBackend backend : backends) {
            try {
                backend.shutdown();
            } catch (Exception e) {
                // ignored so the remaining backends still get shut down
            }
        }
    }

    @Override
    public void delete(FileKey key) {
        StorageBackend delegate = getOrCreateBackend(key.getStorage());
        delegate.delete(key);
    }

    @Override
    public boolean exists(FileKey key) {
        StorageBackend delegate = getOrCreateBackend(key.getStorage());
        return delegate.exists(key);
    }

    @Override
    public Collection<FileKey> recursivelyListDirectory(FileKey directoryKey) {
        StorageBackend delegate = getOrCreateBackend(directoryKey.getStorage());
        return delegate.recursivelyListDirectory(directoryKey);
    }

    @Override
    public Collection<FileKey> listDirectory(FileKey directoryKey) {
        StorageBackend delegate = getOrCreateBackend(directoryKey.getStorage());
        return delegate.listDirectory(directoryKey);
    }

    @Override
    public boolean supports(StorageSettings storage) {
        // Checked first because getOrCreateBackend assumes a factory exists; an unregistered type
        // returns false here without creating anything, while a registered one creates and caches
        // a backend as a side effect.
        if (!mBackendFactories.containsKey(storage.getBackendType())) {
            return false;
        }
        StorageBackend backend = getOrCreateBackend(storage);
        return backend.supports(storage);
    }

    private StorageBackend getOrCreateBackend(StorageSettings settings) {
        // Double-checked lookup: the unlocked get serves the common cached case, and the second
        // get inside the lock catches a backend another thread created meanwhile, so each settings
        // id triggers one factory call.
        StorageBackend backend = mBackends.get(settings.getId());
        if (backend == null) {
            synchronized (mLock) {
                backend = mBackends.get(settings.getId());
                if (backend == null) {
                    // Requires a factory registered for the backend type; unlike supports, the
                    // other methods don't check this, and a missing factory makes this line throw
                    // a NullPointerException.
                    backend = mBackendFactories.get(settings.getBackendType()).createBackend(settings);
                    mBackends.put(settings.getId(), backend);
                    LOG.debug("Created backend {} ({})", settings.getId(), backend);
                }
            }
        }
        return backend;
    }
}
