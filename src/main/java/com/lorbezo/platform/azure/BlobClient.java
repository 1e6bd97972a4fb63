package com.lorbezo.platform.azure;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.ListBlobItem;
import com.lorbezo.platform.metrics.MetricsClient;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * BlobClient is the main client for using Azure Blob storage. The other classes in this folder should be considered as the
 * utility classes for this class to operate conveniently.
 */

public class BlobClient {
    /**
     * Shared by all BlobClient instances. Every timed call below reports under the "STORAGE"
     * group.
     */
    private static final MetricsClient METRICS_CLIENT = MetricsClient.getClient();
    private final CloudBlobClient mClient;

    /**
     * Creates a BlobClient instance.
     *
     * @param client A fully configured CloudBlobClient instance.
     */
    public BlobClient(CloudBlobClient client) {
        // The client is used as given, and no settings are changed here.
        mClient = client;
    }

    /**
     * Returns the primary URI of the endpoint.
     *
     * @return https://your_account.blob.core.windows.net/
     */
    public URI getPrimaryUri() {
        return mClient.getStorageUri().getPrimaryUri();
    }

    /**
     * Returns a BlockBlob instance of the blob with blobName inside the container containerName. The container is not
     * created if it doesn't exist.
     *
     * @param containerName Name of the container.
     * @param blobName      Name of the blob.
     * @return a BlockBlob reference to the blob.
     */
    public BlockBlob get(String containerName, String blobName) {
        return get(containerName, blobName, ContainerAccessOption.DO_NOT_CREATE);
    }

    /**
     * Returns a BlockBlob instance of the blob with blobName inside the container containerName. If
     * ContainerAccessOption.CREATE_IF_NOT_EXISTS is passed, the container is created if it doesn't exists.
     *
     * @param containerName         Name of the container.
     * @param blobName              Name of the blob.
     * @param containerAccessOption CREATE_IF_NOT_EXISTS or DO_NOT_CREATE
     * @return a BlockBlob reference to the blob.
     */
    public BlockBlob get(String containerName, String blobName, ContainerAccessOption containerAccessOption) {
        try {
            // With DO_NOT_CREATE the container is not created, so a missing container shows up
            // only when a later operation on the blob fails.
            CloudBlobContainer container = getContainer(containerName, containerAccessOption);
            return new BlockBlob(container.getBlockBlobReference(blobName));
        } catch (StorageException | URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns a PageBlob instance of the page blob with blobName inside the container containerName. The container is
     * not created if it doesn't exist.
     *
     * @param containerName Name of the container.
     * @param blobName      Name of the blob.
     * @return a PageBlob reference to the blob.
     */
    public PageBlob getPageBlob(String containerName, String blobName) {
        return getPageBlob(containerName, blobName, ContainerAccessOption.DO_NOT_CREATE);
    }

    /**
     * Returns a PageBlob instance of the page blob with blobName inside the container containerName. If
     * ContainerAccessOption.CREATE_IF_NOT_EXISTS is passed, the container is created if it doesn't exists.
     *
     * @param containerName         Name of the container.
     * @param blobName              Name of the blob.
     * @param containerAccessOption CREATE_IF_NOT_EXISTS or DO_NOT_CREATE
     * @return a PageBlob reference to the blob.
     */
    public PageBlob getPageBlob(String containerName, String blobName, ContainerAccessOption containerAccessOption) {
        try {
            CloudBlobContainer container = getContainer(containerName, containerAccessOption);
            return new PageBlob(container.getPageBlobReference(blobName));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns a BlobDirectory instance of the blob directory with relativeAddress inside the container containerName.
     *
     * @param containerName   Name of the container.
     * @param relativeAddress Relative address of the blob directory.
     * @return a BlobDirectory instance.
     */
    public BlobDirectory getDirectory(String containerName, String relativeAddress) {
        // startTime marks the start of the timed call passed to the metrics client.
        long startTime = System.currentTimeMillis();
        try {
            CloudBlobContainer container = mClient.getContainerReference(containerName);
            // Reported as success once the container reference is built.
            METRICS_CLIENT.sendMicrosoftIPCMetrics("STORAGE", "get_blob", true, startTime);
            return new BlobDirectory(container.getDirectoryReference(relativeAddress));
        } catch (StorageException | URISyntaxException e) {
            METRICS_CLIENT.sendMicrosoftIPCMetrics("STORAGE", "get_blob", false, startTime);
            throw new AzureException(e);
        }
    }

    /**
     * Returns all the block and page blobs that have the given prefix. Directories are never returned.
     *
     * @param containerName Name of the container.
     * @param prefix        The prefix of the blobs we are looking for.
     * @param isRecursive   if set to true, the blobs are listed flat, including those inside directories under the
     *                      prefix. Otherwise only the top level is listed.
     * @return an Iterable of Blob objects.
     */
    public Iterable<Blob> listBlobs(String containerName, String prefix, boolean isRecursive) {
        // Blob.class accepts both BlockBlob and PageBlob, so only directories are dropped.
        return listBlobs(containerName, prefix, isRecursive, Blob.class);
    }

    /**
     * Returns all the blobs of one particular type (BlockBlob or PageBlob) that have the given prefix.
     *
     * @param containerName Name of the container.
     * @param prefix        The prefix of the blobs we are looking for.
     * @param isRecursive   if set to true, the blobs are listed flat, including those inside directories under the
     *                      prefix. Otherwise only the top level is listed.
     * @param blobType      Type of the blob to be listed.
     * @return an Iterable of Blob objects.
     */
    @SuppressWarnings("unchecked") // It returns only a blob type or null if the item is not the same type with blobType
    public <T extends Blob> Iterable<T> listBlobs(String containerName, String prefix, boolean isRecursive, final Class<? extends T> blobType) {
        // The metric times only obtaining the listing Iterable. Items are converted later, as the
        // caller iterates.
        long startTime = System.currentTimeMillis();
        Iterable<ListBlobItem> res;
        try {
            CloudBlobContainer container = mClient.getContainerReference(containerName);
            res = container.listBlobs(prefix, isRecursive);
            METRICS_CLIENT.sendMicrosoftIPCMetrics("STORAGE", "list_blob", true, startTime);
        } catch (StorageException | URISyntaxException e) {
            METRICS_CLIENT.sendMicrosoftIPCMetrics("STORAGE", "list_blob", false, startTime);
            throw new AzureException(e);
        }

        // Items that are not of the requested type become null and are filtered out below.
        Iterable<T> transformed = Iterables.transform(
                res, new Function<ListBlobItem, T>() {
                    @Override
                    public T apply(ListBlobItem input) {
                        // fromRawBlob yields null for directories, and isInstance(null) is false,
                        // so those also become null.
                        Blob b = Blob.fromRawBlob(input).orElse(null);
                        return blobType.isInstance(b) ? blobType.cast(b) : null;
                    }
                });

        // Guava's transform and filter are lazy views, so each iteration re-runs both over res.
        // The isInstance check removes the nulls, so callers never see them.
        return Iterables.filter(
                transformed, new Predicate<T>() {
                    @Override
                    public boolean apply(T input) {
                        return blobType.isInstance(input);
                    }
                });
    }

    /**
     * Get an instance of a Container. Optionally creates a container according to the container access option.
     *
     * @param containerName         Name of the container.
     * @param containerAccessOption A flag to indicate when the container doesn't exists.
     * @return a container reference.
     * @throws URISyntaxException
     * @throws StorageException
     */
    private CloudBlobContainer getContainer(String containerName, ContainerAccessOption containerAccessOption) throws URISyntaxException, StorageException {
        // With CREATE_IF_NOT_EXISTS, every call makes an extra create request, even when the
        // container already exists.
        CloudBlobContainer container = mClient.getContainerReference(containerName);
        if (containerAccessOption == ContainerAccessOption.CREATE_IF_NOT_EXISTS) {
            container.createIfNotExists();
        }
        return container;
    }
}
