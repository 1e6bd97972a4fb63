/*
 * Gives one entry point for moving files to and from remote storage, combining a transfer manager
 * that runs background uploads and downloads with a storage backend for direct key operations such
 * as delete, exists, listing and metadata. Blocking upload and download methods start a transfer,
 * then wait on the returned TransferStatus and throw if it failed. Recursive in-memory uploads
 * return a lazy iterator: each file's upload starts only when the caller advances it, with a fresh
 * encryption key, and is not waited on. Each destination key is the file's absolute path, with the
 * working directory stripped from its front, prepended with the given prefix.
 */
package com.lorbezo.platform.transfer;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.manager.FileTransferManager;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.TransferStatus;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadedFile;
import com.lorbezo.platform.transfer.utils.UploadFilter;
import com.lorbezo.platform.util.DirectoryIterator;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageClient {

    private static final Logger LOG = LoggerFactory.getLogger(StorageClient.class);

    /**
     * Runs the actual byte transfers; every upload and download in this class goes through it.
     */
    private final FileTransferManager mTransferManager;
    /**
     * Used only for operations that move no file content, and shut down after the transfer
     * manager.
     */
    private final StorageBackend mStorageBackend;

    public StorageClient(FileTransferManager transferManager,
                         StorageBackend storageBackend) {
        this.mTransferManager = transferManager;
        this.mStorageBackend = storageBackend;
    }

    /**
     * Uses a filter that accepts every file, so only the file-type check in the main overload
     * limits what is uploaded.
     */
    public Iterator<AsyncUploadResult> uploadRecursiveInMemory(final File source,
                                                               final UploadKey destinationKeyPrefix,
                                                               final String workingDirectory) {
        return uploadRecursiveInMemory(source, destinationKeyPrefix, workingDirectory, UploadFilter.ALWAYS);
    }

    public Iterator<AsyncUploadResult> uploadRecursiveInMemory(final File source,
                                                                final UploadKey destinationKeyPrefix,
                                                               final String rootWorkingDirectory,
                                                                final UploadFilter filter) {
        // A regular file that passes the filter is walked on its own; directories and rejected
        // files take the filtered walk below, which keeps only regular files that pass the filter.
        if (source.isFile() && checkFilterSafe(source, filter)) {
            // Iterators.transform is lazy, so no upload starts until next() is called; an iterator
            // that is never consumed uploads nothing.
            return Iterators.transform(new DirectoryIterator(source),
                    new Function<File, AsyncUploadResult>() {
                        @Override
                        public AsyncUploadResult apply(File input) {
                            // ensure we fall back to the source's parent dir if one is not given
                            String workingDirectory = StringUtils.defaultIfEmpty(rootWorkingDirectory, input.getAbsoluteFile().getParent());
                            return startUploadInMemory(input, workingDirectory, destinationKeyPrefix);
                        }
                    });
        } else {
            return Iterators.transform(filteredFiles(source, filter),
                    new Function<File, AsyncUploadResult>() {
                        @Override
                        public AsyncUploadResult apply(File input) {
                            // ensure we fall back to the source dir if one is not given
                            String workingDirectory = StringUtils.defaultIfEmpty(rootWorkingDirectory, source.getAbsolutePath());
                            return startUploadInMemory(input, workingDirectory, destinationKeyPrefix);
                        }
                    });
        }
    }

    private UnmodifiableIterator<File> filteredFiles(final File source, final UploadFilter uploadFilter) {
        return Iterators.filter(new DirectoryIterator(source),
                new Predicate<File>() {
                    @Override
                    public boolean apply(File input) {
                        // Drops directories the walk yields, so only regular files reach the
                        // upload step.
                        return input.isFile() && checkFilterSafe(input, uploadFilter);
                    }
                });
    }

    private AsyncUploadResult startUploadInMemory(File input,
                                                  String workingDirectory,
                                                  UploadKey destinationKeyPrefix) {
        // Each file gets its own new key, returned in the result so the caller can decrypt that
        // one blob later.
        EncryptionKey encryptionKey = new EncryptionKey();
        String sourceKey = input.getAbsolutePath();
        if (StringUtils.isNotEmpty(workingDirectory)) {
            // The strip is a plain string prefix test; if the path does not start with the working
            // directory, the full absolute path is used as the key.
            if (sourceKey.startsWith(workingDirectory)) {
                sourceKey = sourceKey.substring(workingDirectory.length());
            }
        }
        UploadKey destinationKey = destinationKeyPrefix.prependTo(sourceKey);
        LOG.trace("Uploading {} to {}", input.getPath(), destinationKey);
        // Starts the transfer in the background; the status in the result lets the caller wait on
        // or watch it.
        TransferStatus status = startUploadInMemory(input, destinationKey, encryptionKey);
        return new AsyncUploadResult(input, encryptionKey, status);
    }

    private boolean checkFilterSafe(File source, UploadFilter filter) {
        try {
            // Only an IOException is caught here; any other exception from the filter propagates
            // into the iteration.
            return filter.shouldUpload(source);
        } catch (IOException e) {
            LOG.warn("Error checking upload filter, continuing", e);
            // An IOException counts as accept, so the file is uploaded rather than skipped.
            return true;
        }
    }

    /**
     * Upload a single file or directory, and store the blob in memory, not FU storage.
     *
     * @see #uploadInMemory(File, UploadKey, EncryptionKey)
     */
    public Iterator<AsyncUploadResult> uploadRecursiveInMemory(final File source,
                                                               final UploadKey destinationKeyPrefix) throws InterruptedException {
        // An empty working directory makes the main overload fall back to each file's parent or
        // the source directory.
        return uploadRecursiveInMemory(source, destinationKeyPrefix, "");
    }

    /**
     * Upload a single file or directory, and store the blob in memory, not FU storage.
     *
     * @see #uploadInMemory(File, UploadKey, EncryptionKey)
     */
    public Iterator<AsyncUploadResult> uploadRecursiveInMemory(final File source,
                                                               final UploadKey destinationKeyPrefix,
                                                               final UploadFilter filter) throws InterruptedException {
        return uploadRecursiveInMemory(source, destinationKeyPrefix, "", filter);
    }

    /**
     * Upload one file or a directory and block.
     *
     * WARNING: only use inMemory if you are sure you're uploading small blobs
     */
    public UploadedFile uploadInMemory(File source, UploadKey destinationKey, EncryptionKey encryptionKey) throws InterruptedException {
        return upload(source, destinationKey, encryptionKey, true);
    }

    /**
     * Upload one file or a directory and block.
     */
    public UploadedFile uploadInStorage(File source, UploadKey destinationKey, EncryptionKey encryptionKey) throws InterruptedException {
        return upload(source, destinationKey, encryptionKey, false);
    }

    /**
     * Upload one file or a directory and block.
     */
    public UploadedFile upload(File source, UploadKey destinationKey, EncryptionKey encryptionKey, boolean inMemory) throws InterruptedException {
        // Blocks until the transfer finishes; waitForCompletionOrThrow throws if it failed, so no
        // UploadedFile is built for a failed upload.
        TransferStatus transfer = startUpload(source, destinationKey, encryptionKey, inMemory);
        transfer.waitForCompletionOrThrow();
        // The size is read from the local file after the upload, and the checksums are those the
        // transfer reports for the decrypted content.
        return new UploadedFile(destinationKey, encryptionKey, source.length(), transfer.getDecryptedContentCheckSums());
    }

    /**
     * Upload one file or a directory and block, reporting progress to the given listener.
     */
    public UploadedFile uploadInStorage(File source, UploadKey destinationKey, EncryptionKey encryptionKey, ProgressListener listener) throws InterruptedException {
        TransferStatus transfer = startUploadInStorage(source, destinationKey, encryptionKey);
        // The listener is attached only after the transfer has begun, not before it starts.
        transfer.addListener(listener);
        transfer.waitForCompletionOrThrow();
        return new UploadedFile(destinationKey, encryptionKey, source.length(), transfer.getDecryptedContentCheckSums());
    }

    /**
     * Upload one file or a directory, in the background, for in memory upload only.
     */
    public TransferStatus startUploadInMemory(File source, UploadKey destinationKey, EncryptionKey encryptionKey) {
        return startUpload(source, destinationKey, encryptionKey, true);
    }

    /**
     * Upload one file or a directory, in the background.
     */
    public TransferStatus startUploadInStorage(File source, UploadKey destinationKey, EncryptionKey encryptionKey) {
        return startUpload(source, destinationKey, encryptionKey, false);
    }

    /**
     * Upload one file or a directory, in the background.
     */
    public TransferStatus startUpload(File source, UploadKey destinationKey, EncryptionKey encryptionKey, boolean inMemory) {
        // The manager receives the absolute path and the base64 form of the key, and returns at
        // once with a status to track.
        return mTransferManager.upload(source.getAbsolutePath(), destinationKey, encryptionKey.b64Encoded(), inMemory);
    }

    /**
     * Download one file and block.
     */
    public void download(File destination, FileKey sourceKey, EncryptionKey encryptionKey) throws InterruptedException {
        TransferStatus transfer = startDownload(destination, sourceKey, encryptionKey);
        transfer.waitForCompletionOrThrow();
    }

    /**
     * Download one file and block, reporting progress to the given listener.
     */
    public void download(File destination, FileKey sourceKey, EncryptionKey encryptionKey, ProgressListener listener) throws InterruptedException {
        TransferStatus transfer = startDownload(destination, sourceKey, encryptionKey);
        transfer.addListener(listener);
        transfer.waitForCompletionOrThrow();
    }

    /**
     * Download one file, in the background.
     */
    public TransferStatus startDownload(File destination, FileKey sourceKey, EncryptionKey encryptionKey) {
        // Returns without waiting; callers must wait on the returned status to know the file is
        // complete.
        return mTransferManager.download(destination.getAbsolutePath(), sourceKey, encryptionKey.b64Encoded());
    }

    /**
     * Shutdown any background transfers and upload/download clients that are running.
     */
    public void shutdown() {
        // Stops the transfer manager before the storage backend.
        mTransferManager.shutdown(true);
        mStorageBackend.shutdown();
    }

    // direct pass-thrus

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
        // Assumes the backend returns metadata for the key; the date comes straight from it.
        return mStorageBackend.getMetadata(key).getLastModified();
    }

}
