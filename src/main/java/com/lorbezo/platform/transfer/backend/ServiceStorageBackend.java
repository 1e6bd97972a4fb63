/*
 * Base for backends bound to one storage settings id and one backend type. Supports matches by
 * settings id alone, and checkSupport rejects keys of another backend type.
 */
package com.lorbezo.platform.transfer.backend;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;

import java.util.Objects;

public abstract class ServiceStorageBackend implements StorageBackend {
    protected static final String KEY_DELIMITER = "/";

    private final StorageSettingsId mId;

    protected ServiceStorageBackend(StorageSettingsId storageSettingsId) {
        mId = Objects.requireNonNull(storageSettingsId);
    }

    protected abstract BackendType getBackendType();

    /**
     * Returns the key it was given, so callers can check and reassign in one line; the type
     * comparison uses identity.
     */
    protected final <T extends FileKey> T checkSupport(T key) {
        BackendType serviceBackendType = getBackendType();
        BackendType keyBackendType = key.getBackendType();
        if (keyBackendType != serviceBackendType) {
            throw new IllegalArgumentException(String.format("Unsupported backend type: %s. Expected: %s.", keyBackendType, serviceBackendType));
        }
        return key;
    }

    @Override
    public final boolean supports(StorageSettings storageSettings) {
        // This is final, so subclasses cannot widen support beyond the one id given at
        // construction.
        return storageSettings.getId().equals(mId);
    }
}
