/*
 * Adapts Azure Blob storage to the StorageBackend contract, resolving each FileKey to a block blob
 * through the BlobClient after checking that the key is for the Azure backend. Downloads return a
 * progress-notifying stream. For a whole file that is the blob's own stream; for a byte range it
 * is a pipe fed by a task on the copy thread pool. Multipart uploads keep state in memory:
 * startMultipartUpload records metadata under a random upload id, storePart stages uncommitted
 * blocks, and completeMultipartUpload commits the block list, applies that metadata and drops the
 * id. Single-file uploads set metadata first and send everything in one call.
 */
package com.lorbezo.platform.transfer.backend.azure;

import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.BlockEntry;
import com.microsoft.azure.storage.core.Base64;
import com.lorbezo.platform.azure.AzureException;
import com.lorbezo.platform.azure.BlobClient;
import com.lorbezo.platform.azure.BlobDirectory;
import com.lorbezo.platform.azure.BlockBlob;
import com.lorbezo.platform.azure.ListItemWrapper;
import com.lorbezo.platform.transfer.InputOutputPipe;
import com.lorbezo.platform.transfer.NotifyingStreamFactory;
import com.lorbezo.platform.transfer.backend.FileMetadata;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.backend.UploadedPart;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.UploadKey;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

public class AzureBackend implements StorageBackend {
    /**
     * Metadata name under which the initialization vector is written by copyMetadataToBlob and
     * read back by getMetadata.
     */
    private static final String IV_KEY = "iv";
    private static final String EMPTY_STRING = "";

    private final BlobClient mBlobClient;
    private final BlobRequestOptions mBlobRequestOptions;
    private final ExecutorService mStreamCopyThreadPool;
    private final NotifyingStreamFactory mNotifyingStreamFactory;
    /**
     * Holds the metadata passed to startMultipartUpload, keyed by upload id, until
     * completeMultipartUpload applies it at commit time. It is a concurrent map because separate
     * uploads can start and finish on different threads.
     */
    private final ConcurrentHashMap<String, FileMetadata> mMultipartUploads;
    private final StorageSettingsId mId;

    public AzureBackend(BlobClient blobClient, BlobRequestOptions requestOptions,
                        NotifyingStreamFactory notifyingStreamFactory, int numStreamCopyThreads,
                        StorageSettingsId id) {
        mBlobClient = blobClient;
        // Bounds how many range downloads can feed their pipes at once; range tasks beyond this
        // count wait in the pool's queue.
        mStreamCopyThreadPool = Executors.newFixedThreadPool(numStreamCopyThreads);
        mNotifyingStreamFactory = notifyingStreamFactory;
        mBlobRequestOptions = requestOptions;
        mMultipartUploads = new ConcurrentHashMap<>();
        mId = id;
    }

    @Override
    public FileMetadata getMetadata(FileKey key) {
        checkSupport(key);
        BlockBlob blob = getBlob(key);
        // Fetches properties and metadata from the service first; without this the getters below
        // would report only what the local blob object holds.
        blob.downloadAttributes();
        return new FileMetadata()
                .withLastModified(blob.getProperties().getLastModified())
                .withMimetype(blob.getProperties().getContentType())
                .withMd5Hash(blob.getProperties().getContentMD5())
                .withContentLength(blob.getProperties().getLength())
                .withIV(blob.getMetadata().get(IV_KEY))
                ;
    }

    @Override
    public InputStream getContent(final GetFileRequest request) {
        checkSupport(request.getKey());
        request.validate();
        final BlockBlob blob = getBlob(request.getKey());

        InputStream inputStream;

        // A whole-file read streams straight from the blob. A range needs downloadRange, which
        // writes into an OutputStream, so a pipe is used to turn that writing into a readable
        // stream.
        if (request.isForWholeFile()) {
            inputStream = blob.openInputStream(null, mBlobRequestOptions, null);
        } else {
            try {
                // The producer is handed to the pipe together with the copy thread pool, so the
                // range download writes into the pipe while the caller reads from the returned
                // stream.
                inputStream = InputOutputPipe.connect(mStreamCopyThreadPool, new InputOutputPipe.Producer() {
                    @Override
                    public void generateContent(OutputStream out) throws Exception {
                        blob.downloadRange(request.getStart(),
                                Long.valueOf(request.getLength()),
                                out, null, mBlobRequestOptions, null);
                    }
                });
            } catch (IOException e) {
                throw new AzureException(e);
            }
        }
        // Both branches are wrapped the same way, so progress reaches the request's listener as
        // the caller reads.
        return mNotifyingStreamFactory.wrap(inputStream, request.getListener());
    }

    @Override
    public String startMultipartUpload(UploadKey key, FileMetadata fileMetadata) {
        checkSupport(key);
        String uploadId = UUID.randomUUID().toString();
        mMultipartUploads.put(uploadId, fileMetadata);
        return uploadId;
    }

    /**
     * Stages one block on the blob without making it visible; nothing appears in the blob until
     * completeMultipartUpload commits the ids returned here. The same part number always yields
     * the same block id, so a retried part replaces the block staged earlier.
     */
    @Override
    public UploadedPart storePart(StorePartRequest request) {
        checkSupport(request.getKey());
        request.validate();

        String partId = generatePartId(request.getPartNumber());
        BlockBlob blob = getBlob(request.getKey());
        InputStream fileStream = null;

        try {
            InputStream temp = new BufferedInputStream(new FileInputStream(request.getSourceFile()));
            fileStream = mNotifyingStreamFactory.wrap(temp, request.getProgressListener());
            // The declared part size, not the source file's length, is sent as the block length.
            blob.uploadBlock(partId, fileStream,
                    request.getPartSize(), null, mBlobRequestOptions, null);
        } catch (IOException e) {
            throw new AzureException(e);
        } finally {
            IOUtils.closeQuietly(fileStream);
        }

        return new UploadedPart(request.getPartNumber(), partId);
    }

    @Override
    public UploadedPart storeFile(StoreFileRequest request) {
        checkSupport(request.getKey());
        request.validate();
        InputStream fileStream = null;

        try {
            BlockBlob blob = getBlob(request.getKey());
            // Content type, MD5 and IV are set on the blob object before the upload so they go out
            // with the single upload request.
            copyMetadataToBlob(blob, request.getMetadata());

            fileStream = new FileInputStream(request.getSourceFile());
            blob.upload(
                    mNotifyingStreamFactory.wrap(
                            new BufferedInputStream(fileStream), request.getProgressListener()),
                    request.getSourceFile().length(),
                    null, mBlobRequestOptions, null);

            // A whole-file upload stages no block, so it reports part 1 with an empty id.
            return new UploadedPart(1, EMPTY_STRING);
        } catch (IOException e) {
            throw new AzureException(e);
        } finally {
            IOUtils.closeQuietly(fileStream);
        }
    }

    @Override
    public void abortUpload(FileKey fileKey, String uploadID) {
        checkSupport(fileKey);
        //this is a no op.  entries in the mMultiPartUploads map are deleted
        //in the complete stage, not the abort stage
    }

    /**
     * Commits the staged blocks in the order of uploadedParts, and that order becomes the byte
     * order of the finished blob. The uploadId must come from startMultipartUpload on this same
     * instance, because its metadata is held only in this object's memory.
     */
    @Override
    public void completeMultipartUpload(String uploadId, FileKey key,
                                        List<UploadedPart> uploadedParts) {
        checkSupport(key);

        List<BlockEntry> blockEntries = new ArrayList<>(uploadedParts.size());
        for (UploadedPart uploadedPart : uploadedParts) {
            blockEntries.add(new BlockEntry(uploadedPart.getId()));
        }

        BlockBlob blob = getBlob(key);
        // Puts the metadata recorded when the upload started onto the local blob object; the two
        // upload calls after the commit then send it to the service.
        copyMetadataToBlob(blob, mMultipartUploads.get(uploadId));
        blob.commitBlockList(blockEntries, null, mBlobRequestOptions, null);
        blob.uploadMetadata();
        blob.uploadProperties();
        // Removed only after the commit and both uploads succeed, so a failure leaves the entry in
        // place for another call of this method.
        mMultipartUploads.remove(uploadId);
    }

    /**
     * Stops notification work, then interrupts running range copies without waiting for them to
     * finish.
     */
    @Override
    public void shutdown() {
        mNotifyingStreamFactory.shutdown();
        try {
            mStreamCopyThreadPool.shutdownNow();
        } catch (Exception e) {
            // exception doesn't really matter here.
            // just attempting a shutdown in a non-blocking fashion
        }
    }

    @Override
    public void delete(FileKey key) {
        checkSupport(key);
        getBlob(key).deleteIfExists();
    }

    @Override
    public boolean exists(FileKey key) {
        checkSupport(key);
        return getBlob(key).exists();
    }

    /**
     * Walks the listing depth first: each entry reported as a directory is listed again under its
     * own path, so only non-directory keys reach the result.
     */
    @Override
    public Collection<FileKey> recursivelyListDirectory(FileKey directoryKey) {
        checkSupport(directoryKey);
        Collection<FileKey> results = new ArrayList<FileKey>();
        BlobDirectory blobDirectory = mBlobClient.getDirectory(
                directoryKey.getContainerName(), directoryKey.getPath());
        final String containerName = directoryKey.getContainerName();

        String containerPathPart = String.format("/%s/", containerName);
        for (ListItemWrapper blob : blobDirectory.listBlobs()) {
            // Turns the blob URI path into a key relative to the container; for container "docs",
            // the path "/docs/a/b.txt" becomes "a/b.txt".
            final String key = blob.getUri().getPath().replace(containerPathPart, "");
            if (blob.isDirectory())
                results.addAll(recursivelyListDirectory(directoryKey.withPath(key)));
            else
                results.add(directoryKey.withPath(key));
        }

        return results;
    }

    /**
     * Lists only the immediate entries, so subdirectories come back as keys alongside files.
     */
    @Override
    public Collection<FileKey> listDirectory(FileKey directoryKey) {
        checkSupport(directoryKey);
        Collection<FileKey> results = new ArrayList<FileKey>();
        BlobDirectory blobDirectory = mBlobClient.getDirectory(
                directoryKey.getContainerName(), directoryKey.getPath());
        final String containerName = directoryKey.getContainerName();

        String containerPathPart = String.format("/%s/", containerName);
        for (ListItemWrapper blob : blobDirectory.listBlobs()) {
            final String key = blob.getUri().getPath().replace(containerPathPart, "");
            results.add(directoryKey.withPath(key));
        }

        return results;
    }

    @Override
    public boolean supports(StorageSettings storage) {
        // Matches on the settings id given at construction, so two settings of the same backend
        // type are still served by separate backends.
        return mId.equals(storage.getId());
    }

    /**
     * Overwrites MD5 and content type, and merges the IV into a copy of the blob object's current
     * metadata so that its other entries are kept.
     */
    private void copyMetadataToBlob(BlockBlob blob, FileMetadata fileMetadata) {
        blob.getProperties().setContentMD5(fileMetadata.getMd5Hash());
        blob.getProperties().setContentType(fileMetadata.getMimeType());
        HashMap<String, String> metadata = new HashMap<>();
        metadata.putAll(blob.getMetadata());
        metadata.put(IV_KEY, fileMetadata.getIV());
        blob.setMetadata(metadata);
    }

    /**
     * Zero-padding to eight digits keeps every id the same length, which Azure requires of all
     * block ids within one blob, and block ids must be Base64. For example, part 7 becomes
     * "Part00000007" before encoding.
     */
    private String generatePartId(int partNumber) {
        String id = String.format("Part%08d", partNumber);
        return Base64.encode(id.getBytes());
    }

    /**
     * Every public operation that takes a key calls this guard first, so a key for another backend
     * fails before any blob is touched.
     */
    private static void checkSupport(FileKey key) {
        if (key.getBackendType() != BackendType.AZURE)
            throw new IllegalArgumentException("Unsupported backend type " + key.getBackendType());
    }

    private BlockBlob getBlob(FileKey key) {
        return mBlobClient.get(key.getContainerName(), key.getPath());
    }
}
