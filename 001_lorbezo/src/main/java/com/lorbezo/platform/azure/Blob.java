/*
 * Wraps an Azure Storage SDK CloudBlob behind one abstract base, where subclasses supply the SDK
 * object through getBlob and every operation delegates to it. Checked StorageException,
 * IOException, URISyntaxException and InvalidKeyException from the SDK are rethrown as
 * AzureException. Since no method here declares a throws clause, AzureException must be unchecked,
 * and callers need no checked handling. fromRawBlob turns listing entries into the block or page
 * subclass, getCopyStatus maps the SDK copy state onto a local enum, the plain delete tolerates a
 * missing blob, and getTemporaryUri builds a read-only signed link. Getters such as getProperties,
 * getMetadata and getCopyState return what the SDK object currently holds, which refresh reloads
 * from the service.
 */
package com.lorbezo.platform.azure;

import com.google.common.base.Optional;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Blob {
    /**
     * Used only by the no-argument delete, to record a blob that was already gone.
     */
    private static final Logger LOG = LoggerFactory.getLogger(Blob.class);

    /**
     * A listing can mix blobs with virtual directories. Only CloudBlockBlob and CloudPageBlob
     * entries become wrappers. Anything else, such as a CloudBlobDirectory, or null (instanceof is
     * false for null), yields absent.
     */
    public static Optional<Blob> fromRawBlob(ListBlobItem rawBlob) {
        if (rawBlob instanceof CloudBlockBlob) {
            // The <Blob> witness is needed because Guava's Optional is invariant, so Optional.of
            // on a BlockBlob would otherwise be typed Optional<BlockBlob>.
            return Optional.<Blob>of(new BlockBlob((CloudBlockBlob) rawBlob));
        } else if (rawBlob instanceof CloudPageBlob) {
            return Optional.<Blob>of(new PageBlob((CloudPageBlob) rawBlob));
        }

        return Optional.absent();
    }

    /**
     * Every method calls this afresh rather than caching the result. A pair such as setMetadata
     * followed by uploadMetadata therefore only works when it returns the same instance both
     * times.
     */
    protected abstract CloudBlob getBlob();

    /**
     * Returns null rather than a status when the SDK object carries no copy state.
     */
    public CopyStatus getCopyStatus() {
        CopyState state = getBlob().getCopyState();
        if (state == null) return null;

        // The SDK enum is written out in full because the nested CopyStatus below shadows that
        // name inside this class.
        if (state.getStatus() == com.microsoft.azure.storage.blob.CopyStatus.PENDING) {
            return CopyStatus.PENDING;
        } else {
            if (state.getStatus() == com.microsoft.azure.storage.blob.CopyStatus.SUCCESS) {
                return CopyStatus.SUCCESS;
            } else {
                // Every other SDK value, such as ABORTED, lands here, so callers cannot tell an
                // aborted copy from a failed one.
                return CopyStatus.FAILED;
            }
        }
    }

    public enum CopyStatus {
        PENDING, SUCCESS, FAILED
    }

    /**
     * Performs the same service call as downloadAttributes(). It reloads properties, metadata and
     * copy state into the SDK object so the getters and getCopyStatus see current values.
     */
    public void refresh() {
        try {
            getBlob().downloadAttributes();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Reading sourceStream can raise IOException and the service call can raise StorageException;
     * both become AzureException. The overloads taking AccessCondition, BlobRequestOptions and
     * OperationContext pass those three through unchanged and wrap exceptions the same way.
     */
    public void upload(InputStream sourceStream, long length) {
        try {
            getBlob().upload(sourceStream, length);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void upload(InputStream sourceStream, long length, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().upload(sourceStream, length, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Only sets a local option on the SDK object with no service call, which is why nothing needs
     * wrapping here. The same holds for the other plain getters and setters below.
     */
    public void setStreamWriteSizeInBytes(int streamWriteSizeInBytes) {
        getBlob().setStreamWriteSizeInBytes(streamWriteSizeInBytes);
    }

    /**
     * copyId is the identifier returned by startCopy for the copy to stop.
     */
    public void abortCopy(String copyId) {
        try {
            getBlob().abortCopy(copyId);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void abortCopy(String copyId, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().abortCopy(copyId, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * The returned lease id is what later changeLease, releaseLease and renewLease calls must
     * present, through their AccessCondition, to act on this lease.
     */
    public String acquireLease() {
        try {
            return getBlob().acquireLease();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String acquireLease(Integer leaseTimeInSeconds, String proposedLeaseId) {
        try {
            return getBlob().acquireLease(leaseTimeInSeconds, proposedLeaseId);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String acquireLease(Integer leaseTimeInSeconds, String proposedLeaseId, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().acquireLease(leaseTimeInSeconds, proposedLeaseId, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the SDK's long result, the time left on the lease in seconds.
     */
    public long breakLease(Integer breakPeriodInSeconds) {
        try {
            return getBlob().breakLease(breakPeriodInSeconds);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public long breakLease(Integer breakPeriodInSeconds, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().breakLease(breakPeriodInSeconds, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }


    /**
     * accessCondition has to carry the current lease id. The returned string is the lease id to
     * use from then on.
     */
    public String changeLease(String proposedLeaseId, AccessCondition accessCondition) {
        try {
            return getBlob().changeLease(proposedLeaseId, accessCondition);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String changeLease(String proposedLeaseId, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().changeLease(proposedLeaseId, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Only starts a copy on the service and returns its copy id, which abortCopy accepts. Progress
     * is seen by calling refresh and then getCopyStatus until it leaves PENDING.
     */
    public String startCopy(URI source) {
        try {
            return getBlob().startCopy(source);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String startCopy(URI source, AccessCondition sourceAccessCondition, AccessCondition destinationAccessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().startCopy(source, sourceAccessCondition, destinationAccessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the SDK snapshot object unwrapped. Because CloudBlob is a ListBlobItem,
     * Blob.fromRawBlob can wrap it if needed.
     */
    public CloudBlob createSnapshot() {
        try {
            return getBlob().createSnapshot();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudBlob createSnapshot(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().createSnapshot(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public CloudBlob createSnapshot(HashMap<String,String> metadata, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().createSnapshot(metadata, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }


    /**
     * Only this no-argument form tolerates a missing blob; the overload below throws for it. The
     * error code comparison is exact and case-sensitive, and a null code fails it, so that case is
     * rethrown as well.
     */
    public void delete() {
        try {
            getBlob().delete();
        } catch (StorageException e) {
            if("BlobNotFound".equals(e.getErrorCode())) {
                // getBlob() is called again here only to log which blob was missing.
                LOG.info("Not deleting. The blob {} does not exist.", getBlob().getUri());
            } else {
                throw new AzureException(e);
            }
        }
    }

    public void delete(DeleteSnapshotsOption deleteSnapshotsOption, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().delete(deleteSnapshotsOption, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns false rather than throwing when there was nothing to delete.
     */
    public boolean deleteIfExists() {
        try {
            return getBlob().deleteIfExists();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public boolean deleteIfExists(DeleteSnapshotsOption deleteSnapshotsOption, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().deleteIfExists(deleteSnapshotsOption, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Writes the whole blob to outStream. The SDK signature declares no IOException, so only
     * StorageException is wrapped.
     */
    public void download(OutputStream outStream) {
        try {
            getBlob().download(outStream);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void download(OutputStream outStream, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().download(outStream, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * length is boxed so it can be null. offset 100 with length 50 writes bytes 100 through 149 to
     * outStream.
     */
    public void downloadRange(long offset, Long length, OutputStream outStream) {
        try {
            getBlob().downloadRange(offset, length, outStream);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void downloadRange(long offset, Long length, OutputStream outStream, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().downloadRange(offset, length, outStream, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Same service call as refresh(). The overload adds conditional access, options and context.
     */
    public void downloadAttributes() {
        try {
            getBlob().downloadAttributes();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void downloadAttributes(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().downloadAttributes(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the SDK's count of bytes written into buffer from bufferOffset on. For length 50 and
     * bufferOffset 10, buffer needs at least 60 slots.
     */
    public int downloadRangeToByteArray(long offset, Long length, byte[] buffer, int bufferOffset) {
        try {
            return getBlob().downloadRangeToByteArray(offset, length, buffer, bufferOffset);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public int downloadRangeToByteArray(long offset, Long length, byte[] buffer, int bufferOffset, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().downloadRangeToByteArray(offset, length, buffer, bufferOffset, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Whole-blob form of downloadRangeToByteArray. The blob must fit in buffer after bufferOffset.
     */
    public int downloadToByteArray(byte[] buffer, int bufferOffset) {
        try {
            return getBlob().downloadToByteArray(buffer, bufferOffset);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public int downloadToByteArray(byte[] buffer, int bufferOffset, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().downloadToByteArray(buffer, bufferOffset, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * offset and length pick the slice of buffer to send. With a 100-byte buffer, offset 20 and
     * length 30 upload bytes 20 through 49.
     */
    public void uploadFromByteArray(byte[] buffer, int offset, int length) {
        try {
            getBlob().uploadFromByteArray(buffer, offset, length);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void uploadFromByteArray(byte[] buffer, int offset, int length, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().uploadFromByteArray(buffer, offset, length, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * path names a local file whose contents become the blob. File read errors arrive as
     * IOException and are wrapped.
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

    public void uploadFromFile(String path, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().uploadFromFile(path, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Writes the blob to the local file at path. Local write errors are wrapped like service
     * errors.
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

    public void downloadToFile(String path, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().downloadToFile(path, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Asks the service each time; the result is not cached.
     */
    public boolean exists() {
        try {
            return getBlob().exists();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public boolean exists(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().exists(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * groupPolicyIdentifier names a stored access policy on the container; null signs with policy
     * alone. InvalidKeyException comes from signing with the client's key.
     */
    public String generateSharedAccessSignature(SharedAccessBlobPolicy policy, String groupPolicyIdentifier) {
        try {
            return getBlob().generateSharedAccessSignature(policy, groupPolicyIdentifier);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public String generateSharedAccessSignature(SharedAccessBlobPolicy policy, SharedAccessBlobHeaders headers, String groupPolicyIdentifier) {
        try {
            return getBlob().generateSharedAccessSignature(policy, headers, groupPolicyIdentifier);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * ipRange and protocols further restrict which clients, and over which protocols, the
     * signature may be used.
     */
    public String generateSharedAccessSignature(SharedAccessBlobPolicy policy, SharedAccessBlobHeaders headers, String groupPolicyIdentifier, IPRange ipRange, SharedAccessProtocols protocols) {
        try {
            return getBlob().generateSharedAccessSignature(policy, headers, groupPolicyIdentifier, ipRange, protocols);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Builds a new Container wrapper on every call around the SDK's container for this blob.
     */
    public Container getContainer() {
        try {
            return new Container(getBlob().getContainer());
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns what the SDK object holds locally. Service-side changes appear only after refresh,
     * and local edits reach the service only through uploadMetadata.
     */
    public HashMap<String, String> getMetadata() {
        return getBlob().getMetadata();
    }

    public String getName() {
        try {
            return getBlob().getName();
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the raw SDK directory, not a wrapper type.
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
     * Raw SDK copy state; getCopyStatus gives the simplified three-value form of the same data.
     */
    public CopyState getCopyState() {
        return getBlob().getCopyState();
    }

    /**
     * The qualified forms differ from getStorageUri and getUri for snapshots, where they include
     * the snapshot identifier.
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
     * The returned stream belongs to the caller, who has to close it.
     */
    public InputStream openInputStream() {
        try {
            return getBlob().openInputStream();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public InputStream openInputStream(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return getBlob().openInputStream(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * accessCondition must carry the lease id that acquireLease returned.
     */
    public void releaseLease(AccessCondition accessCondition) {
        try {
            getBlob().releaseLease(accessCondition);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void releaseLease(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().releaseLease(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Same requirement as releaseLease: the AccessCondition must carry the active lease id.
     */
    public void renewLease(AccessCondition accessCondition) {
        try {
            getBlob().renewLease(accessCondition);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void renewLease(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().renewLease(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Changes only the local SDK object; nothing reaches the service until uploadMetadata runs on
     * the same SDK instance.
     */
    public void setMetadata(HashMap<String, String> metadata) {
        getBlob().setMetadata(metadata);
    }

    public void setStreamMinimumReadSizeInBytes(int minimumReadSize) {
        getBlob().setStreamMinimumReadSizeInBytes(minimumReadSize);
    }

    /**
     * Sends the locally held metadata map, set by setMetadata or edited through getMetadata, to
     * the service.
     */
    public void uploadMetadata() {
        try {
            getBlob().uploadMetadata();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void uploadMetadata(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().uploadMetadata(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Sends the locally held BlobProperties, such as edits made on the object getProperties
     * returns, to the service.
     */
    public void uploadProperties() {
        try {
            getBlob().uploadProperties();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void uploadProperties(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            getBlob().uploadProperties(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }


    /**
     * Expiry is relative to this machine's clock at call time. With 60000 the link stops working
     * one minute after the call. A value large enough to overflow the long sum wraps to a date in
     * the past.
     */
    public URI getTemporaryUri(long expirationMillis) {
        SharedAccessBlobPolicy policy = new SharedAccessBlobPolicy();
        // "r" grants read only. No start time is set, so the signature is usable at once.
        policy.setPermissionsFromString("r");
        policy.setSharedAccessExpiryTime(new Date(System.currentTimeMillis() + expirationMillis));

        try {
            // The null group identifier means no stored access policy is involved. The signature
            // becomes the query string appended after "?" to the blob URI. URI.create raises an
            // unchecked IllegalArgumentException that is not wrapped here.
            return URI.create(getBlob().getUri().toString() + "?" + getBlob().generateSharedAccessSignature(policy, null));
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (InvalidKeyException e) {
            throw new AzureException(e);
        }
    }
}
