package com.lorbezo.platform.transfer.creds.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.requests.CreateRequest;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Platform API requests for storage settings and temporary storage credentials.
 */
public final class CredentialsRequest {

    private CredentialsRequest() {
    }

    public static ReadRequest.Singleton<PreferredStorage> forPreferredStorageSettings() {
        // Reads the user's profile from API version "v3".
        return new ReadRequest.Singleton<>("/users/me/", "v3", PreferredStorage.class);
    }

    /**
     * Request credentials for the given storage that also cover the given download paths
     * outside the user's own storage. The paths are read at once.
     */
    public static <T extends TemporaryCredentialData> CreateRequest<T> forTemporaryCreds(
            Class<T> apiClass, StorageSettings storage, Set<RemotePath> downloadPaths) {
        StorageSettingsId id = storage.getId();
        // The placeholders are filled with the backend type's serialized value, then the settings
        // id.
        return new CreateRequest<>("/storage-types/%s/%s/credentials/",
                new CredentialsPayload(downloadPaths).toJson(), apiClass,
                id.getType().getSerializedValue(), id.getId());
    }

    private static final class CredentialsPayload extends TransferModel {
        @JsonProperty("paths")
        private final List<RemotePath> mPaths;

        private CredentialsPayload(Set<RemotePath> paths) {
            // The paths are copied into a list at construction, so later changes to the set do not
            // reach the payload. The list follows the set's iteration order.
            mPaths = new ArrayList<>(paths);
        }
    }
}
