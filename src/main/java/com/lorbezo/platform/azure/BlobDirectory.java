/*
 * Wraps an Azure SDK CloudBlobDirectory. Each call is forwarded to the SDK and its checked
 * URISyntaxException and StorageException are rethrown as AzureException, so callers need no
 * throws clauses. Listing calls turn each ListBlobItem into a ListItemWrapper through the two
 * private wrap helpers. The Iterable helper wraps items lazily as the caller walks them. The
 * ResultSegment helper copies the whole page at once and keeps its paging data.
 */
package com.lorbezo.platform.azure;

import com.microsoft.azure.storage.OperationContext;
import com.microsoft.azure.storage.ResultContinuation;
import com.microsoft.azure.storage.ResultSegment;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.BlobListingDetails;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudAppendBlob;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlobDirectory;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.CloudPageBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

public class BlobDirectory {

    /**
     * Set only by the constructor and read by every method; there is no null check, so a null
     * directory fails with a NullPointerException on the first call.
     */
    private CloudBlobDirectory mDirectory;

    public BlobDirectory(CloudBlobDirectory directory) {
        mDirectory = directory;
    }

    public CloudAppendBlob getAppendBlobReference(String blobName) {
        try {
            // Both checked exceptions become an AzureException built from the original exception.
            // Every wrapper below uses the same pattern.
            return mDirectory.getAppendBlobReference(blobName);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudAppendBlob getAppendBlobReference(String blobName, String snapshotID) {
        try {
            // Same as the single-argument form, but the reference points at the named snapshot of
            // the blob.
            return mDirectory.getAppendBlobReference(blobName, snapshotID);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudBlockBlob getBlockBlobReference(String blobName) {
        try {
            return mDirectory.getBlockBlobReference(blobName);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudBlockBlob getBlockBlobReference(String blobName, String snapshotID) {
        try {
            return mDirectory.getBlockBlobReference(blobName, snapshotID);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw  new AzureException(e);
        }
    }

    public CloudBlobContainer getContainer() {
        try {
            return mDirectory.getContainer();
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public CloudPageBlob getPageBlobReference(String blobName) {
        try {
            return mDirectory.getPageBlobReference(blobName);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudPageBlob getPageBlobReference(String blobName, String snapshotID) {
        try {
            return mDirectory.getPageBlobReference(blobName, snapshotID);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudBlobDirectory getParent() {
        try {
            return mDirectory.getParent();
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String getPrefix() {
        // Prefix, URI and storage URI are plain getters on the SDK object with no checked
        // exceptions, so they are returned directly.
        return mDirectory.getPrefix();
    }

    public CloudBlobDirectory getDirectoryReference(String directoryName) {
        try {
            // Only URISyntaxException is caught because it is the only checked exception this SDK
            // call declares.
            return mDirectory.getDirectoryReference(directoryName);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public URI getUri() {
        return mDirectory.getUri();
    }

    public StorageUri getStorageUri() {
        return mDirectory.getStorageUri();
    }

    public Iterable<ListItemWrapper> listBlobs() {
        try {
            // The try block covers only the call that creates the iterable. Anything thrown later,
            // while the caller iterates, passes through unchanged.
            return wrap(mDirectory.listBlobs());
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public Iterable<ListItemWrapper> listBlobs(String prefix) {
        try {
            return wrap(mDirectory.listBlobs(prefix));
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public Iterable<ListItemWrapper> listBlobs(String prefix, boolean useFlatBlobListing, EnumSet<BlobListingDetails> listingDetails, BlobRequestOptions options, OperationContext opContext) {
        try {
            // When useFlatBlobListing is true, the SDK returns blobs at every depth rather than
            // grouping them under CloudBlobDirectory items.
            return wrap(mDirectory.listBlobs(prefix, useFlatBlobListing, listingDetails, options, opContext));
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public ResultSegment<ListItemWrapper> listBlobsSegmented() {
        try {
            // Unlike listBlobs, a segment holds one page of results, and the wrap step converts
            // all of its items before returning.
            return wrap(mDirectory.listBlobsSegmented());
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public ResultSegment<ListItemWrapper> listBlobsSegmented(String prefix) {
        try {
            return wrap(mDirectory.listBlobsSegmented(prefix));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public ResultSegment<ListItemWrapper> listBlobsSegmented(String prefix, boolean useFlatBlobListing, EnumSet<BlobListingDetails> listingDetails, Integer maxResults, ResultContinuation continuationToken, BlobRequestOptions options, OperationContext opContext) {
        try {
            // To read the next page, pass the continuation token of the previous segment. Per the
            // SDK, the token is null once no pages remain.
            return wrap(mDirectory.listBlobsSegmented(prefix, useFlatBlobListing, listingDetails, maxResults, continuationToken, options, opContext));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Builds a new ResultSegment with the same page size and continuation token, so the wrapped
     * segment can drive paging just as the SDK segment would.
     */
    private static ResultSegment<ListItemWrapper> wrap(ResultSegment<ListBlobItem> segment) {
        ArrayList<ListItemWrapper> wrappedResults = new ArrayList<ListItemWrapper>();
        // Reuses the lazy Iterable wrapper and drains it, so both listing styles convert items in
        // the same way.
        for (ListItemWrapper wrapped : wrap(segment.getResults())) {
            wrappedResults.add(wrapped);
        }

        return new ResultSegment<ListItemWrapper>(wrappedResults, segment.getPageSize(), segment.getContinuationToken());
    }

    private static Iterable<ListItemWrapper> wrap(final Iterable<ListBlobItem> listBlobItems) {
        return new Iterable<ListItemWrapper>() {
            @Override
            public Iterator<ListItemWrapper> iterator() {
                // A fresh SDK iterator is taken on every iterator() call, so each loop over the
                // returned Iterable walks the underlying listing again from the start.
                final Iterator<ListBlobItem> iterator = listBlobItems.iterator();
                return new Iterator<ListItemWrapper>() {
                    @Override
                    public boolean hasNext() {
                        return iterator.hasNext();
                    }

                    @Override
                    public ListItemWrapper next() {
                        ListBlobItem next = iterator.next();
                        // The boolean is true only when the SDK item is a CloudBlobDirectory,
                        // which marks a virtual folder rather than a blob.
                        return new ListItemWrapper(next, next instanceof CloudBlobDirectory);
                    }

                    @Override
                    public void remove() {
                        // Removal is refused, so callers can read the listing but not change it
                        // through this iterator.
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }
}
