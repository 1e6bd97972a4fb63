/*
 * Turns Azure shared access signature tokens read from JSON into SDK credentials, choosing per
 * path between path-specific tokens and the default one.
 */
package com.lorbezo.platform.transfer.creds.azure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.creds.model.TemporaryCredentialData;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.microsoft.azure.storage.StorageCredentials;
import com.microsoft.azure.storage.StorageCredentialsSharedAccessSignature;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared access signatures: one for the user's container, plus one per shared download path.
 */
public class TemporaryAzureCredentialData extends TemporaryCredentialData {

    @JsonProperty("sasToken")
    private String mSasToken;

    @JsonProperty("paths")
    private List<PathCredentials> mPaths = new ArrayList<>();

    private static class PathCredentials {
        @JsonProperty("pathParts")
        private RemotePath mPath;

        @JsonProperty("sasToken")
        private String mSasToken;
    }

    /**
     * @return SAS credentials for the most specific path that covers the given one, else the default ones
     */
    public StorageCredentials getCredentialsForPath(RemotePath path) {
        PathCredentials best = null;
        for (PathCredentials candidate : mPaths) {
            // A candidate matches if its path equals the requested one or is a parent of it. Among
            // matches the longest path wins, and on equal length the first one listed stays. For
            // example, entries for "a" and "a/b" and a request for "a/b/c" pick "a/b".
            if (candidate.mPath != null && (candidate.mPath.equals(path) || candidate.mPath.isParentOf(path))
                    && (best == null || candidate.mPath.getPath().length() > best.mPath.getPath().length())) {
                best = candidate;
            }
        }
        return new StorageCredentialsSharedAccessSignature(best != null ? best.mSasToken : mSasToken);
    }

    public String toString(boolean exportSecrets) {
        // Only the default token is rendered; the per-path tokens are left out.
        return new StorageCredentialsSharedAccessSignature(mSasToken).toString(exportSecrets);
    }
}
