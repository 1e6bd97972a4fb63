/*
 * Implements storage backend operations on Azure block blobs through a BlobClient wrapper. These
 * cover metadata reads, whole or ranged downloads, single-shot and block-based uploads, deletion,
 * existence checks and directory listing. A multipart upload takes three calls:
 * startMultipartUpload records the file metadata under a random id, storePart stages each part as
 * a block with a derived id, and completeMultipartUpload commits the block list and applies the
 * recorded metadata. The request options, the stream-copy pool and the notifying stream factory
 * are shared by all calls, and shutdown stops the pool and the factory. Each key-taking operation
 * calls checkSupport first.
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
import com.lorbezo.platform.transfer.backend.ServiceStorageBackend;
import com.lorbezo.platform.transfer.backend.UploadedPart;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.UploadKey;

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

public class AzureBackend extends ServiceStorageBackend {

    /**
     * User metadata entry that carries the file's IV from uploads back to getMetadata.
     */
    private static final String IV_KEY = "iv";
    private static final String EMPTY_STRING = "";

    private final BlobClient mBlobClient;
    private final BlobRequestOptions mBlobRequestOptions;
    private final ExecutorService mStreamCopyThreadPool;
    private final NotifyingStreamFactory mNotifyingStreamFactory;
    /**
     * Holds the metadata given to startMultipartUpload, keyed by upload id, until
     * completeMultipartUpload removes it. The map lives only in this instance, so completion must
     * run on the same backend object that started the upload.
     */
    private final ConcurrentHashMap<String, FileMetadata> mMultipartUploads;

    public AzureBackend(final BlobClient blobClient,
                        final BlobRequestOptions requestOptions,
                        final NotifyingStreamFactory notifyingStreamFactory,
                        int numStreamCopyThreads,
                        final StorageSettingsId id) {
        super(id);
        mBlobClient = blobClient;
        // Fixed pool sized by the factory's file download thread count.
        mStreamCopyThreadPool = Executors.newFixedThreadPool(numStreamCopyThreads);
        mNotifyingStreamFactory = notifyingStreamFactory;
        mBlobRequestOptions = requestOptions;
        mMultipartUploads = new ConcurrentHashMap<>();
    }

    @Override
    protected BackendType getBackendType() {
        return BackendType.AZURE;
    }

    @Override
    public FileMetadata getMetadata(final FileKey key) {
        checkSupport(key);
        final BlockBlob blob = getBlob(key);
        // Fetching attributes first fills the properties and metadata that are read below.
        blob.downloadAttributes();
        return new FileMetadata()
                .withLastModified(blob.getProperties().getLastModified())
                .withMimetype(blob.getProperties().getContentType())
                .withMd5Hash(blob.getProperties().getContentMD5())
                .withContentLength(blob.getProperties().getLength())
                .withIV(blob.getMetadata().get(IV_KEY));
    }

    @Override
    public InputStream getContent(final GetFileRequest request) {
        checkSupport(request.getKey());
        request.validate();

        final BlockBlob blob = getBlob(request.getKey());
        final InputStream inputStream;
        // Whole-file reads use the blob's own stream; only partial ranges need the pipe below.
        if (request.isForWholeFile()) {
            inputStream = blob.openInputStream(mBlobRequestOptions);
        } else {

            try {
                // For a range, the producer writes downloadRange output into the pipe's
                // OutputStream, with the stream-copy pool supplied to InputOutputPipe, and the
                // caller reads the connected InputStream.
                inputStream = InputOutputPipe.connect(mStreamCopyThreadPool, new InputOutputPipe.Producer() {
                    @Override
                    public void generateContent(OutputStream outputStream) throws Exception {
                        blob.downloadRange(request.getStart(),
                                request.getLength(),
                                outputStream, mBlobRequestOptions);
                    }
                });
            } catch (IOException e) {
                // Pipe setup failures become AzureException, which must be unchecked because the
                // method declares no exceptions.
                throw new AzureException(e);
            }

        }

        // Both branches are wrapped, so the request's listener sees progress for whole and ranged
        // reads alike.
        return mNotifyingStreamFactory.wrap(inputStream, request.getListener());
    }

    @Override
    public String startMultipartUpload(final UploadKey key, final FileMetadata fileMetadata) {
        checkSupport(key);
        // Block blobs have no upload session in Azure; this id only keys the stored metadata.
        final String uploadId = UUID.randomUUID().toString();

        mMultipartUploads.put(uploadId, fileMetadata);
        return uploadId;
    }

    @Override
    public UploadedPart storePart(final StorePartRequest request) {
        checkSupport(request.getKey());
        final String partId = generatePartId(request.getPartNumber());
        final BlockBlob blob = getBlob(request.getKey());
        InputStream inputStream = null;

        try {
            InputStream partStream = request.getInputStream();
            inputStream = mNotifyingStreamFactory.wrap(partStream, request.getProgressListener());
            // The block stays staged and is not part of the blob's content until
            // completeMultipartUpload commits it.
            blob.uploadBlock(partId, inputStream, request.getPartSize(), mBlobRequestOptions);
        } catch (RuntimeException | IOException e) {
            throw new AzureException(e);
        } finally {
            // Closing in finally releases the wrapped part stream whether the upload succeeded or
            // failed.
            IOUtils.closeQuietly(inputStream);
        }

        return new UploadedPart(request.getPartNumber(), partId);
    }

    @Override
    public UploadedPart storeFile(final StoreFileRequest request) {
        checkSupport(request.getKey());

        InputStream inputStream = null;
        try {
            final BlockBlob blob = getBlob(request.getKey());
            copyMetadataToBlob(blob, request.getMetadata());
            inputStream = request.getInputStream();
            blob.upload(
                    mNotifyingStreamFactory.wrap(inputStream, request.getProgressListener()),
                    request.getMetadata().getContentLength(),
                    mBlobRequestOptions
            );
            // A single upload has no block id, so it reports part 1 with an empty id.
            return new UploadedPart(1, EMPTY_STRING);
        } catch (RuntimeException | IOException e) {
            throw new AzureException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void abortUpload(final FileKey fileKey, final String uploadID) {
        checkSupport(fileKey);
    }

    @Override
    public void completeMultipartUpload(final String uploadId,
                                        final FileKey key,
                                        final List<UploadedPart> uploadedParts) {
        checkSupport(key);
        // Block order in the committed blob follows the order of uploadedParts, so the caller must
        // pass them in part order, each with an id returned by storePart.
        final List<BlockEntry> blockEntries = new ArrayList<>(uploadedParts.size());
        for (final UploadedPart uploadedPart : uploadedParts) {
            blockEntries.add(new BlockEntry(uploadedPart.getId()));
        }

        final BlockBlob blob = getBlob(key);
        // An unknown upload id yields null here, and copyMetadataToBlob then throws
        // NullPointerException before anything is committed. Otherwise the metadata is set on the
        // local blob object, and uploadMetadata and uploadProperties send it after the commit.
        copyMetadataToBlob(blob, mMultipartUploads.get(uploadId));
        blob.commitBlockList(blockEntries, mBlobRequestOptions);
        blob.uploadMetadata();
        blob.uploadProperties();

        // The entry is removed only after all remote calls succeed, so a failed completion leaves
        // the metadata in place for another attempt.
        mMultipartUploads.remove(uploadId);
    }

    @Override
    public void shutdown() {
        mNotifyingStreamFactory.shutdown();
        try {
            // shutdownNow interrupts range copies that are still running, and any exception is
            // swallowed so that shutdown finishes.
            mStreamCopyThreadPool.shutdownNow();
        } catch (Exception e) {
            // allow continuing even if this doesn't shutdown cleanly
        }
    }

    @Override
    public void delete(final FileKey key) {
        checkSupport(key);
        getBlob(key).deleteIfExists();
    }

    @Override
    public boolean exists(final FileKey key) {
        checkSupport(key);
        return getBlob(key).exists();
    }

    @Override
    public Collection<FileKey> recursivelyListDirectory(final FileKey directoryKey) {
        checkSupport(directoryKey);

        final Collection<FileKey> results = new ArrayList<>();
        final BlobDirectory blobDirectory = mBlobClient.getDirectory(
                directoryKey.getContainerName(),
                directoryKey.getPath());


        final String containerName = directoryKey.getContainerName();
        // For container "docs", a listed path "/docs/a/b.txt" becomes "a/b.txt", which then
        // replaces the path in the returned key.
        final String containerPathPart = String.format("/%s/", containerName);
        for (final ListItemWrapper blob : blobDirectory.listBlobs()) {
            String relativePath = blob.getUri().getPath().replace(containerPathPart, "");
            // Virtual directories recurse using their relative path, so the results hold only blob
            // keys, at any depth.
            if (blob.isDirectory()) {
                results.addAll(recursivelyListDirectory(directoryKey.withPath(relativePath)));
            } else {
                results.add(directoryKey.withPath(relativePath));
            }
        }
        return results;
    }

    @Override
    public Collection<FileKey> listDirectory(final FileKey directoryKey) {
        checkSupport(directoryKey);

        final Collection<FileKey> results = new ArrayList<>();
        final BlobDirectory blobDirectory = mBlobClient.getDirectory(
                directoryKey.getContainerName(),
                directoryKey.getPath());

        final String containerName = directoryKey.getContainerName();
        final String containerPathPart = String.format("/%s/", containerName);
        // Unlike the recursive variant, directory entries are returned as keys here as well,
        // without descending into them.
        for (final ListItemWrapper blob : blobDirectory.listBlobs()) {
            String relativePath = blob.getUri().getPath().replace(containerPathPart, "");
            results.add(directoryKey.withPath(relativePath));
        }
        return results;
    }

    /**
     * Sets the MD5 and content type on the local properties and adds the IV to a copy of the
     * existing user metadata, so other entries survive. Nothing is sent to the service here.
     */
    private void copyMetadataToBlob(final BlockBlob blob, final FileMetadata fileMetadata) {
        blob.getProperties().setContentMD5(fileMetadata.getMd5Hash());
        blob.getProperties().setContentType(fileMetadata.getMimeType());
        final HashMap<String, String> metadata = new HashMap<>(blob.getMetadata());
        metadata.put(IV_KEY, fileMetadata.getIV());
        blob.setMetadata(metadata);
    }

    private String generatePartId(final int partNumber) {
        // Part 7 gives "Part00000007" before Base64 encoding. The zero padding keeps ids the same
        // length, as Azure requires within one blob, for part numbers up to 99,999,999.
        return Base64.encode(String.format("Part%08d", partNumber).getBytes());
    }

    private BlockBlob getBlob(final FileKey key) {
        // Maps the key's container name and path directly onto a block blob reference.
        return mBlobClient.get(key.getContainerName(), key.getPath());
    }
}
