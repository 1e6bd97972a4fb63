/*
 * Wraps an Azure CloudBlob so that callers see only the unchecked AzureException. Subclasses
 * supply the underlying object through getBlob(), and nearly every public method forwards to it.
 * Checked StorageException, IOException, URISyntaxException and InvalidKeyException are rethrown
 * as AzureException, with the original kept as the cause. The methods that differ are fromRawBlob,
 * which sorts list items into BlockBlob or PageBlob wrappers; getCopyStatus, which maps the
 * library's copy state onto a smaller enum; the short delete, which ignores a missing blob; and
 * getTemporaryUri, which builds a read-only signed link. Local getters and setters such as
 * getMetadata and setMetadata only touch the wrapped object until a matching download or upload
 * call talks to the service.
 */
package com.lorbezo.platform.azure;

import com.microsoft.azure.storage.AccessCondition;
import com.microsoft.azure.storage.IPRange;
import com.microsoft.azure.storage.OperationContext;
import com.microsoft.azure.storage.SharedAccessProtocols;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.BlobProperties;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobDirectory;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.CloudPageBlob;
import com.microsoft.azure.storage.blob.CopyState;
import com.microsoft.azure.storage.blob.DeleteSnapshotsOption;
import com.microsoft.azure.storage.blob.ListBlobItem;
import com.microsoft.azure.storage.blob.SharedAccessBlobHeaders;
import com.microsoft.azure.storage.blob.SharedAccessBlobPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.Date;
import java.util.HashMap;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blob represents a file in a container. This class is a wrapper for Azure's CloudBlob. The most of the methods are
 * same as Azure's CloudBlob except for that they throw AzureException instead of StorageException.
 */
public abstract class Blob {
    /**
     * Used only by the short delete() overload, to record that a blob was already gone.
     */
    private static final Logger LOG = LoggerFactory.getLogger(Blob.class);

    /**
     * Wraps the copy status of a blob.
     */
    public enum CopyStatus {
        /**
         * Returned when the library reports a copy that is still in progress.
         */
        PENDING,
        /**
         * Returned when the library reports that the copy finished.
         */
        SUCCESS,
        /**
         * Returned for every other library status, not only a real failure, because getCopyStatus
         * sends all remaining cases to its final else branch.
         */
        FAILED,
    }

    /**
     * A factory method for converting Azure's raw blobs to the blobs of this library. Please note that it never returns
     * directories. Directories of this library are instances of BlobDirectory.
     *
     * @param rawBlob A raw blob instance
     * @return If rawBlob is a block or a page blob, it wraps it with Blob and returns it. Returns Optional.empty()
     * otherwise.
     */
    public static Optional<Blob> fromRawBlob(ListBlobItem rawBlob) {
        // A CloudBlobDirectory, any other list item type, and a null input all fail both
        // instanceof checks and end in Optional.empty(). That is why listing code can pass raw
        // items straight in and drop the empty results.
        if (rawBlob instanceof CloudBlockBlob) {
            return Optional.of(new BlockBlob((CloudBlockBlob) rawBlob));
        } else if (rawBlob instanceof CloudPageBlob) {
            return Optional.of(new PageBlob((CloudPageBlob) rawBlob));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns copy status of the blob or null when there is no copy process.
     *
     * @return PENDING means the copy operation is running. SUCCESS means the copy operation completed successfully.
     * FAILED means the copy operation failed.
     */
    public CopyStatus getCopyStatus() {
        // Reads the copy state held on the local object. Call refresh() or downloadAttributes()
        // first to see the current server state, or a copy can look PENDING after it has finished.
        CopyState copyState = getBlob().getCopyState();
        // Null means no copy has been recorded for this blob, so callers must check for null
        // before comparing with the enum values.
        if (copyState == null) {
            return null;
        } else if (copyState.getStatus() == com.microsoft.azure.storage.blob.CopyStatus.PENDING) {
            return CopyStatus.PENDING;
        } else if (copyState.getStatus() == com.microsoft.azure.storage.blob.CopyStatus.SUCCESS) {
            return CopyStatus.SUCCESS;
        } else {
            return CopyStatus.FAILED;
        }
    }

    /**
     * Refreshes the metadata of this blob.
     */
    public void refresh() {
        try {
            // Does the same as downloadAttributes(): it refreshes properties, metadata and copy
            // state on the wrapped object in place.
            getBlob().downloadAttributes();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * The raw instance of the underlying Azure library's type.
     *
     * @return It can be BlockBlob or PageBlob.
     */
    protected abstract CloudBlob getBlob();

    /**
     * Both checked exception types are wrapped the same way, so callers catch only AzureException
     * and use getCause() to tell a storage error from a stream read error.
     */
    public void upload(InputStream inputStream, long length) {
        try {
            getBlob().upload(inputStream, length);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void upload(InputStream inputStream, long length, BlobRequestOptions blobRequestOptions) {
        // An empty access condition means the upload has no preconditions, and each call gets a
        // fresh OperationContext, so no request state is shared between calls.
        this.upload(inputStream, length, AccessCondition.generateEmptyCondition(), blobRequestOptions, new OperationContext());
    }

    /**
     * Full overload that the shorter upload overload forwards to; an access condition here can
     * make the upload depend on the blob's current state.
     */
    public void upload(InputStream inputStream, long length, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().upload(inputStream, length, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * The size is set on the object that getBlob() returns, so it affects later uploads only if
     * the subclass returns the same instance on each call.
     */
    public void setStreamWriteSizeInBytes(int streamWriteSizeInBytes) {
        getBlob().setStreamWriteSizeInBytes(streamWriteSizeInBytes);
    }

    /**
     * copyId is the value returned by startCopy; aborting needs it to say which copy to stop.
     */
    public void abortCopy(String copyId) {
        try {
            getBlob().abortCopy(copyId);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void abortCopy(String copyId, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().abortCopy(copyId, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the new lease id. changeLease, releaseLease and renewLease later need that id,
     * passed in through an AccessCondition.
     */
    public String acquireLease() {
        try {
            return getBlob().acquireLease();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * proposedLeaseId lets the caller pick the lease id instead of taking one made by the service.
     */
    public String acquireLease(Integer leaseTimeInSeconds, String proposedLeaseId) {
        try {
            return getBlob().acquireLease(leaseTimeInSeconds, proposedLeaseId);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Full form of acquireLease; the two shorter overloads forward to the library's own defaults
     * rather than to this method.
     */
    public String acquireLease(Integer leaseTimeInSeconds, String proposedLeaseId, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().acquireLease(leaseTimeInSeconds, proposedLeaseId, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the value from the library, the time in seconds until the broken lease ends.
     */
    public long breakLease(Integer breakPeriodInSeconds) {
        try {
            return getBlob().breakLease(breakPeriodInSeconds);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public long breakLease(Integer breakPeriodInSeconds, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().breakLease(breakPeriodInSeconds, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * accessCondition must carry the current lease id, and the returned string is the new id to
     * use from then on.
     */
    public String changeLease(String proposedLeaseId, AccessCondition accessCondition) {
        try {
            return getBlob().changeLease(proposedLeaseId, accessCondition);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String changeLease(String proposedLeaseId, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().changeLease(proposedLeaseId, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the copy id. Progress is read by calling refresh() and then getCopyStatus(), and the
     * id is what abortCopy needs.
     */
    public String startCopy(URI uri) {
        try {
            return getBlob().startCopy(uri);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String startCopy(URI uri, AccessCondition sourceAccessCondition, AccessCondition destinationAccessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().startCopy(uri, sourceAccessCondition, destinationAccessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the raw library CloudBlob, not a Blob wrapper, so later calls on the snapshot throw
     * the library's checked exceptions instead of AzureException.
     */
    public CloudBlob createSnapshot() {
        try {
            return getBlob().createSnapshot();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudBlob createSnapshot(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().createSnapshot(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * The metadata given here is stored on the snapshot being created.
     */
    public CloudBlob createSnapshot(HashMap<String, String> metadata, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().createSnapshot(metadata, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Deleting a blob twice is allowed here: the second call only logs. Only this overload does
     * that; the full overload below throws on every StorageException.
     */
    public void delete() {
        try {
            getBlob().delete();
        } catch (StorageException e) {
            // If the blob is already deleted, ignore.
            if (!"BlobNotFound".equals(e.getErrorCode())) {
                // Only the service's BlobNotFound error code is ignored. Any other code, such as a
                // missing container, or an error with no code, still throws AzureException.
                throw new AzureException(e);
            }
            // getUri() reads local state, so logging it makes no further request.
            LOG.info("Not deleting. The blob {} does not exist.", getBlob().getUri());
        }
    }

    /**
     * No BlobNotFound check here, so a missing blob raises AzureException, unlike the short
     * overload.
     */
    public void delete(DeleteSnapshotsOption deleteSnapshotsOption, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().delete(deleteSnapshotsOption, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns false when there was nothing to delete, so a missing blob is reported through the
     * return value instead of an exception.
     */
    public boolean deleteIfExists() {
        try {
            return getBlob().deleteIfExists();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public boolean deleteIfExists(DeleteSnapshotsOption deleteSnapshotsOption, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().deleteIfExists(deleteSnapshotsOption, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void download(OutputStream outputStream) {
        try {
            getBlob().download(outputStream);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void download(OutputStream outputStream, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().download(outputStream, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * offset is a byte position from the start of the blob; the bytes read are written to
     * outputStream.
     */
    public void downloadRange(long offset, Long length, OutputStream outputStream) {
        try {
            getBlob().downloadRange(offset, length, outputStream);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void downloadRange(long offset, Long length, OutputStream outputStream, BlobRequestOptions blobRequestOptions) {
        // Uses the same defaults as the short upload overload: no preconditions and a fresh
        // OperationContext.
        downloadRange(offset, length, outputStream, AccessCondition.generateEmptyCondition(), blobRequestOptions, new OperationContext());
    }

    public void downloadRange(long offset, Long length, OutputStream outputStream, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().downloadRange(offset, length, outputStream, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void downloadAttributes() {
        try {
            getBlob().downloadAttributes();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void downloadAttributes(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().downloadAttributes(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the number of bytes read. They are written into buf starting at bufferOffset, so buf
     * must have room for them after that index.
     */
    public int downloadRangeToByteArray(long offset, Long length, byte[] buf, int bufferOffset) {
        try {
            return getBlob().downloadRangeToByteArray(offset, length, buf, bufferOffset);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public int downloadRangeToByteArray(long offset, Long length, byte[] buf, int bufferOffset, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().downloadRangeToByteArray(offset, length, buf, bufferOffset, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Reads the whole blob into buf starting at bufferOffset and returns the number of bytes
     * written.
     */
    public int downloadToByteArray(byte[] buf, int bufferOffset) {
        try {
            return getBlob().downloadToByteArray(buf, bufferOffset);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public int downloadToByteArray(byte[] buf, int bufferOffset, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().downloadToByteArray(buf, bufferOffset, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Uploads count bytes of buffer, starting at index.
     */
    public void uploadFromByteArray(byte[] buffer, int index, int count) {
        try {
            getBlob().uploadFromByteArray(buffer, index, count);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void uploadFromByteArray(byte[] buffer, int index, int count, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().uploadFromByteArray(buffer, index, count, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * path is a local file path; file read errors arrive as IOException and are wrapped like
     * storage errors.
     */
    public void uploadFromFile(String path) {
        try {
            getBlob().uploadFromFile(path);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void uploadFromFile(String path, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().uploadFromFile(path, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Writes the blob's contents to the local file at path; local write errors are wrapped in
     * AzureException too.
     */
    public void downloadToFile(String path) {
        try {
            getBlob().downloadToFile(path);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void downloadToFile(String path, AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().downloadToFile(path, accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Makes a request to the service; false is a normal result here, not an error.
     */
    public boolean exists() {
        try {
            return getBlob().exists();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public boolean exists(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().exists(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String generateSharedAccessSignature(SharedAccessBlobPolicy sharedAccessPolicy) {
        // A null identifier means no stored access policy is used, so the permissions and expiry
        // in sharedAccessPolicy alone define the signature.
        return generateSharedAccessSignature(sharedAccessPolicy, null);
    }

    /**
     * Creating a signature needs the account key; InvalidKeyException is wrapped with the storage
     * errors.
     */
    public String generateSharedAccessSignature(SharedAccessBlobPolicy sharedAccessPolicy, String accessPolicyIdentifier) {
        try {
            return getBlob().generateSharedAccessSignature(sharedAccessPolicy, accessPolicyIdentifier);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String generateSharedAccessSignature(SharedAccessBlobPolicy sharedAccessPolicy, SharedAccessBlobHeaders headers, String groupPolicyIdentifier) {
        try {
            return getBlob().generateSharedAccessSignature(sharedAccessPolicy, headers, groupPolicyIdentifier);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String generateSharedAccessSignature(SharedAccessBlobPolicy sharedAccessPolicy, SharedAccessBlobHeaders headers, String groupPolicyIdentifier, IPRange ipRange, SharedAccessProtocols protocols) {
        try {
            return getBlob().generateSharedAccessSignature(sharedAccessPolicy, headers, groupPolicyIdentifier, ipRange, protocols);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public Container getContainer() {
        try {
            // Each call builds a new Container wrapper around the parent container reference.
            return new Container(getBlob().getContainer());
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the metadata held on the local object; it is current only after downloadAttributes()
     * or refresh().
     */
    public HashMap<String, String> getMetadata() {
        return getBlob().getMetadata();
    }

    public String getName() {
        return getBlob().getName();
    }

    /**
     * Returns the raw library directory type, not a BlobDirectory wrapper.
     */
    public CloudBlobDirectory getParent() {
        try {
            return getBlob().getParent();
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public BlobProperties getProperties() {
        return getBlob().getProperties();
    }

    /**
     * Gives the unmapped library copy state, including details that getCopyStatus() reduces to
     * three values.
     */
    public CopyState getCopyState() {
        return getBlob().getCopyState();
    }

    /**
     * Unlike getStorageUri(), the qualified form can fail and is wrapped, so it may throw
     * AzureException.
     */
    public StorageUri getQualifiedStorageUri() {
        try {
            return getBlob().getQualifiedStorageUri();
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public URI getQualifiedUri() {
        try {
            return getBlob().getQualifiedUri();
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String getSnapshotID() {
        return getBlob().getSnapshotID();
    }

    public StorageUri getStorageUri() {
        return getBlob().getStorageUri();
    }

    public int getStreamWriteSizeInBytes() {
        return getBlob().getStreamWriteSizeInBytes();
    }

    public int getStreamMinimumReadSizeInBytes() {
        return getBlob().getStreamMinimumReadSizeInBytes();
    }

    public URI getUri() {
        return getBlob().getUri();
    }

    public boolean isSnapshot() {
        return getBlob().isSnapshot();
    }

    /**
     * The stream reads from the service on demand; errors that happen while reading it come from
     * the stream itself, not from this method.
     */
    public InputStream openInputStream() {
        try {
            return getBlob().openInputStream();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public InputStream openInputStream(BlobRequestOptions blobRequestOptions) {
        // Same defaults as the other short overloads: no preconditions and a fresh
        // OperationContext.
        return openInputStream(AccessCondition.generateEmptyCondition(), blobRequestOptions, new OperationContext());
    }

    public InputStream openInputStream(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            return getBlob().openInputStream(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * accessCondition must name the lease id returned by acquireLease or changeLease.
     */
    public void releaseLease(AccessCondition accessCondition) {
        try {
            getBlob().releaseLease(accessCondition);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void releaseLease(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().releaseLease(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Extends a lease that is still held; accessCondition names its lease id.
     */
    public void renewLease(AccessCondition accessCondition) {
        try {
            getBlob().renewLease(accessCondition);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void renewLease(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().renewLease(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Changes only the local object; the service sees the new metadata only after uploadMetadata()
     * is called.
     */
    public void setMetadata(HashMap<String, String> metadata) {
        getBlob().setMetadata(metadata);
    }

    public void setStreamMinimumReadSizeInBytes(int minimumReadSize) {
        getBlob().setStreamMinimumReadSizeInBytes(minimumReadSize);
    }

    /**
     * Sends the local metadata map to the service. The usual order is getMetadata or setMetadata,
     * then this method.
     */
    public void uploadMetadata() {
        try {
            getBlob().uploadMetadata();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void uploadMetadata(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().uploadMetadata(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Sends properties changed through getProperties() to the service; nothing is sent until this
     * is called.
     */
    public void uploadProperties() {
        try {
            getBlob().uploadProperties();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void uploadProperties(AccessCondition accessCondition, BlobRequestOptions blobRequestOptions, OperationContext operationContext) {
        try {
            getBlob().uploadProperties(accessCondition, blobRequestOptions, operationContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public URI getTemporaryUri(long expirationMillis) {
        // A new policy on each call, so links made earlier keep their own expiry and are not
        // changed.
        SharedAccessBlobPolicy sharedAccessBlobPolicy = new SharedAccessBlobPolicy();
        // "r" grants read only, so the link can download the blob but cannot write or delete it.
        sharedAccessBlobPolicy.setPermissionsFromString("r");
        // Expiry is the local clock plus expirationMillis. For example, 3600000 gives a link that
        // is valid for one hour from now, while zero or a negative value gives a link that has
        // already expired. No start time is set.
        sharedAccessBlobPolicy.setSharedAccessExpiryTime(new Date(System.currentTimeMillis() + expirationMillis));
        try {
            // The signature token is added as the query string after the plain blob URI.
            // URI.create's IllegalArgumentException is unchecked and passes through without being
            // wrapped.
            return URI.create(getBlob().getUri().toString() + "?" + getBlob().generateSharedAccessSignature(sharedAccessBlobPolicy, null));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        }
    }
}
