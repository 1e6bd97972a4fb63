package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.TransferStatus;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadedFile;

import java.io.File;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A high level API for uploading/downloading files from storage. All methods handle downloading/uploading files using client side encryption.
 * <p>
 * Callers wishing to have fine grained control of file transfers can use the {@link #startUpload(File, UploadKey, EncryptionKey)}
 * and {@link #startDownload(File, FileKey, EncryptionKey)} to retrieve a {@link TransferStatus}.
 */
public class StorageClient {
    private static final Logger LOG = LoggerFactory.getLogger(StorageClient.class);

    private final FileTransferManager mTransferManager;
    private final StorageBackend mStorageBackend;

    public StorageClient(FileTransferManager transferManager, StorageBackend storageBackend) {
        mTransferManager = transferManager;
        mStorageBackend = storageBackend;
    }

    /**
     * Recursively upload a folder into storage.
     * 
     * <p>
     * All files that are uploaded will have the same root (destinationKeyPrefix + path relative to workingDirectory)
     * 
     * <p>
     * If failures occurred, exceptions are not thrown, but are returned with the list of files that were successfully uploaded.
     */
    public RecursiveUploadResult uploadRecursive(File source, UploadKey destinationKeyPrefix, String workingDirectory)
            throws InterruptedException {
        // 'source' could be a directory, so one collection listens to every file upload
        TransferStatusCollection<UploadedFile, UploadError> statuses = new TransferStatusCollection<>();
        // The helper only starts the transfers; the wait happens below.
        uploadRecursiveHelper(source, destinationKeyPrefix, workingDirectory, statuses);
        // blocks until all active transfers have finished, error or success
        statuses.waitForCompletion();
        // Failures are collected and returned here, never thrown.
        return new RecursiveUploadResult().withFiles(statuses.getSuccessfulTransfers()).withErrors(statuses.getErrors());
    }
    
    /**
     * All files that are uploaded will have the same root (destinationKeyPrefix + path relative to workingDirectory)
     */
    private void uploadRecursiveHelper(File source, UploadKey destinationKeyPrefix, 
            String workingDirectory, TransferStatusCollection<UploadedFile, UploadError> statuses)
            throws InterruptedException {
        // A path that is neither a file nor a directory, such as one that does not exist, is
        // skipped without a warning or an error entry.
        if (source.isFile()) {
            workingDirectory = StringUtils.defaultIfEmpty(workingDirectory, source.getAbsoluteFile().getParent());
            // Each file gets its own fresh key, which is returned in its UploadedFile.
            final EncryptionKey encryptionKey = new EncryptionKey();
            String sourceKey = source.getAbsolutePath();
            // This is a plain string prefix check. A path outside the working directory keeps its
            // full absolute path as the key.
            if (StringUtils.isNotEmpty(workingDirectory) && sourceKey.startsWith(workingDirectory)) {
                sourceKey = sourceKey.substring(workingDirectory.length());
            }
            final UploadKey destinationKey = destinationKeyPrefix.prependTo(sourceKey);
            LOG.trace("Uploading {} to {}", source.getPath(), destinationKey);
            TransferStatus status = startUpload(source, destinationKey, encryptionKey);
            statuses.add(status, new TransferResultMapper<UploadedFile, UploadError>() {
                
                @Override
                public UploadedFile toSuccessfulResult(TransferStatus status) {
                    // The length is read when the mapper runs, not when the upload started.
                    return new UploadedFile(status.getKey(), encryptionKey, source.length(), status.getDecryptedContentMd5());
                }

                @Override
                public UploadError toFailedResult(TransferStatus status, TransferException err) {
                    return new UploadError(source, err);
                }                
            });
        } else if (source.isDirectory()) {
            // The directory itself becomes the root, so its name is left out of the keys. For
            // /data/photos, the file /data/photos/x.jpg becomes "/x.jpg". Once the value is set it
            // is non-empty, so recursion keeps it.
            workingDirectory = StringUtils.defaultIfEmpty(workingDirectory, source.getAbsolutePath());
            File[] children = source.listFiles();
            // listFiles returns null on an I/O error. The subtree is then skipped and recorded
            // nowhere in statuses.
            if (children == null) {
                LOG.warn("Could not list directory {}", source.getPath());
                return;
            }
            for (File child : children) {
                uploadRecursiveHelper(child, destinationKeyPrefix, workingDirectory, statuses);
            }
        }
    }
    
    /**
     * Recursively upload a folder into storage.
     * 
     * <p>
     * All files that are uploaded will have the same root (destinationKeyPrefix + path relative to the source)
     * 
     * <p>
     * If failures occurred, exceptions are not thrown, but are returned with the list of files that were successfully uploaded.
     */
    public RecursiveUploadResult uploadRecursive(File source, UploadKey destinationKeyPrefix)
            throws InterruptedException {
        // An empty working directory makes the root default to the source directory, or to the
        // parent of a single file.
        return uploadRecursive(source, destinationKeyPrefix, "");
    }

    public UploadedFile upload(File source, UploadKey destinationKey, EncryptionKey encryptionKey) throws InterruptedException {
        TransferStatus transfer = startUpload(source, destinationKey, encryptionKey);
        // Unlike the recursive upload, a failure here is thrown to the caller.
        transfer.waitForCompletionOrThrow();
        return new UploadedFile(destinationKey, encryptionKey, source.length(), transfer.getDecryptedContentMd5());
    }

    public UploadedFile upload(File source, UploadKey destinationKey, EncryptionKey encryptionKey, ProgressListener listener)
            throws InterruptedException {
        TransferStatus transfer = startUpload(source, destinationKey, encryptionKey);
        transfer.addListener(listener);
        transfer.waitForCompletionOrThrow();
        return new UploadedFile(destinationKey, encryptionKey, source.length(), transfer.getDecryptedContentMd5());
    }

    public TransferStatus startUpload(File source, UploadKey destinationKey, EncryptionKey encryptionKey) {
        return mTransferManager.upload(source.getAbsolutePath(), destinationKey, encryptionKey.b64Encoded());
    }

    public void download(File destination, FileKey sourceKey, EncryptionKey encryptionKey) throws InterruptedException {
        TransferStatus transfer = startDownload(destination, sourceKey, encryptionKey);
        transfer.waitForCompletionOrThrow();
    }

    public void download(File destination, FileKey sourceKey, EncryptionKey encryptionKey, ProgressListener listener)
            throws InterruptedException {
        TransferStatus transfer = startDownload(destination, sourceKey, encryptionKey);
        transfer.addListener(listener);
        transfer.waitForCompletionOrThrow();
    }

    public TransferStatus startDownload(File destination, FileKey sourceKey, EncryptionKey encryptionKey) {
        return mTransferManager.download(destination.getAbsolutePath(), sourceKey, encryptionKey.b64Encoded());
    }

    /** Free associated resources. */
    public void shutdown() {
        mTransferManager.shutdown(true);
        mStorageBackend.shutdown();
    }

    public void delete(FileKey key) {
        mStorageBackend.delete(key);
    }

    public boolean exists(FileKey key) {
        return mStorageBackend.exists(key);
    }

    public Collection<FileKey> recursivelyListDirectory(FileKey directory) {
        return mStorageBackend.recursivelyListDirectory(directory);
    }

    public Collection<FileKey> listDirectory(FileKey directory) {
        return mStorageBackend.listDirectory(directory);
    }

    public Date getLastModified(FileKey key) {
        return mStorageBackend.getMetadata(key).getLastModified();
    }
}
