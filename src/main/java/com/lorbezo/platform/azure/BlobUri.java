/*
 * Splits a blob URL string into its account root, container and blob name, and keeps the original
 * URI for display and comparison. Equality and hash code use only the original URI, so the parsed
 * parts never affect them.
 */
package com.lorbezo.platform.azure;

import com.google.common.base.Preconditions;

import java.net.URI;

import org.apache.commons.lang3.StringUtils;

final public class BlobUri {

    private final URI mSourceUri;
    private final String mStorageAccountUri;
    private final String mContainer;
    private final String mBlobName;

    private BlobUri(URI sourceUri, String storageAccountUri, String container, String blobName) {
        mSourceUri = sourceUri;
        mStorageAccountUri = storageAccountUri;
        mContainer = container;
        mBlobName = blobName;
    }

    public static BlobUri parse(String uriString) {
        Preconditions.checkArgument(StringUtils.isNotBlank(uriString));

        URI uri = URI.create(uriString);

        String path = uri.getPath();
        // The leading slash is dropped and the split is limited to two pieces, so slashes inside
        // the blob name survive: path "/cont/dir/a.vhd" gives "cont" and "dir/a.vhd".
        String[] containerAndBlobName = path.replaceFirst("/", "").split("/", 2);
        // Path "/cont" yields a single piece and "/cont/" yields an empty name, so both are
        // rejected.
        if (containerAndBlobName.length != 2 || containerAndBlobName[1].isEmpty()) {
            throw new IllegalArgumentException("Invalid storage uri: " + uriString + "; expected https://<storageAccountURI>/<container/<blobName>");
        }

        // The account root is built from scheme and host only, so any port, query or fragment is
        // left out of it.
        return new BlobUri(uri, uri.getScheme() + "://" + uri.getHost(), containerAndBlobName[0], containerAndBlobName[1]);
    }

    public URI getSourceUri() {
        return mSourceUri;
    }

    public String getStorageAccountUri() {
        return mStorageAccountUri;
    }

    public String getContainer() {
        return mContainer;
    }

    public String getBlobName() {
        return mBlobName;
    }

    @Override
    public String toString() {
        return mSourceUri.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlobUri blobUri = (BlobUri) o;

        // URIs that differ only in query string, such as a signature, make unequal BlobUri values.
        return mSourceUri.equals(blobUri.mSourceUri);
    }

    @Override
    public int hashCode() {
        return mSourceUri.hashCode();
    }
}
