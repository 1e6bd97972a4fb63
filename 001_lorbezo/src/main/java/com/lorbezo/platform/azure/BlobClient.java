/*
 * Hands out block-blob, page-blob and directory wrappers from one SDK CloudBlobClient by container
 * and name, and lists a container's contents as wrapper objects. Only get and getPageBlob consult
 * ContainerAccessOption and may create the container; getDirectory and listBlobs never do. Checked
 * SDK exceptions are rethrown as AzureException.
 */
package com.lorbezo.platform.azure;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.net.URI;
import java.net.URISyntaxException;

public class BlobClient {
    private final CloudBlobClient mClient;

    public BlobClient(CloudBlobClient client) { mClient = client; }

    public URI getPrimaryUri() {
        return mClient.getStorageUri().getPrimaryUri();
    }

    /**
     * Defaults to DO_NOT_CREATE, so only a container reference is built and the container is not
     * created.
     */
    public BlockBlob get(String container, String name) {
        return get(container, name, ContainerAccessOption.DO_NOT_CREATE);
    }
    public BlockBlob get(String container, String name, ContainerAccessOption containerAccessOption) {
        try {
            CloudBlobContainer blobContainer = getContainer(container, containerAccessOption);
            return new BlockBlob(blobContainer.getBlockBlobReference(name));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public PageBlob getPageBlob(String container, String name) {
        return getPageBlob(container, name, ContainerAccessOption.DO_NOT_CREATE);
    }
    public PageBlob getPageBlob(String container, String name, ContainerAccessOption containerAccessOption) {
        try {
            CloudBlobContainer blobContainer = getContainer(container, containerAccessOption);
            return new PageBlob(blobContainer.getPageBlobReference(name));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public BlobDirectory getDirectory(String container, String name) {
        try {
            CloudBlobContainer blobContainer = mClient.getContainerReference(container);
            return new BlobDirectory(blobContainer.getDirectoryReference(name));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public Iterable<Blob> listBlobs(String container, String prefix, boolean useFlat) {
        return listBlobs(container, prefix, useFlat, Blob.class);
    }

    /**
     * The result is a lazy Guava view, so entries are converted only while it is iterated, and
     * again on each new iteration.
     */
    public <T extends Blob> Iterable<T> listBlobs(String container, String prefix, boolean useFlat, final Class<? extends T> blobType) {
        Iterable<ListBlobItem> blobs;
        try {
            CloudBlobContainer blobContainer = mClient.getContainerReference(container);
            blobs = blobContainer.listBlobs(prefix, useFlat);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }

        Iterable<T> result = Iterables.transform(blobs, new Function<ListBlobItem, T>() {
            @Override
            public T apply(ListBlobItem input) {
                // Directories, unknown entries and blobs not of blobType all map to null. The
                // filter then drops them because isInstance(null) is false. For example, with
                // BlockBlob.class a PageBlob entry is dropped, and with Blob.class directories are
                // dropped when useFlat is false.
                Blob b = Blob.fromRawBlob(input).orNull();
                return blobType.isInstance(b) ? blobType.cast(b) : null;
            }
        });
        return Iterables.filter(result, new Predicate<T>() {
            @Override
            public boolean apply(T input) {
                return blobType.isInstance(input);
            }
        });
    }

    /**
     * With CREATE_IF_NOT_EXISTS, every call makes a createIfNotExists request to the service
     * before returning the reference.
     */
    private CloudBlobContainer getContainer(String container, ContainerAccessOption containerAccessOption) throws URISyntaxException, StorageException {
        CloudBlobContainer blobContainer = mClient.getContainerReference(container);
        if(containerAccessOption == ContainerAccessOption.CREATE_IF_NOT_EXISTS) {
            blobContainer.createIfNotExists();
        }
        return blobContainer;
    }
}
