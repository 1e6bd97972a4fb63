/*
 * Wraps the inherited StorageClient operations for upload, delete, recursive listing,
 * last-modified lookup and download so that every caller-supplied name first goes through makeKey
 * of one UploadSettings fixed at construction, then calls the matching base-class method with the
 * resulting key.
 */
package com.lorbezo.platform.transfer;

import com.google.common.base.Preconditions;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.manager.FileTransferManager;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.UploadSettings;
import com.lorbezo.platform.transfer.models.UploadedFile;

import java.io.File;
import java.util.Collection;
import java.util.Date;

/**
 * A {@link StorageClient} whose privileged operations resolve every key through a fixed
 * {@link UploadSettings}, so all references to the same file name, e.g. myFile, map to the
 * same remote key.
 */
public class MasterStorageClient extends StorageClient {

    private final UploadSettings mUploadSettings;

    /**
     * Preconditions.checkArgument throws IllegalArgumentException if the backend does not support
     * the settings. The message string, including getBackendType(), is built before the check
     * runs, even when the check passes.
     */
    public MasterStorageClient(FileTransferManager transferManager, StorageBackend storageBackend, UploadSettings uploadSettings) {
        super(transferManager, storageBackend);
        Preconditions.checkArgument(storageBackend.supports(uploadSettings),
                "Unsupported backend type " + uploadSettings.getBackendType());
        mUploadSettings = uploadSettings;
    }

    /**
     * Uploads through the base class's in-memory upload path and returns its UploadedFile
     * unchanged.
     */
    public UploadedFile uploadPrivileged(File source, String destinationKey, EncryptionKey encryptionKey)
            throws InterruptedException {
        return super.uploadInMemory(source, mUploadSettings.makeKey(destinationKey), encryptionKey);
    }

    public void deletePrivilegedFile(String key) {
        super.delete(mUploadSettings.makeKey(key));
    }

    /**
     * The prefix passed in is mapped like a file key, so a directory name resolves to the same
     * remote key a file of that name would.
     */
    public Collection<FileKey> recursivelyListPrivilegedDir(String key) {
        return super.recursivelyListDirectory(mUploadSettings.makeKey(key));
    }

    public Date getPrivilegedLastModified(String key) {
        return super.getLastModified(mUploadSettings.makeKey(key));
    }

    public void downloadPrivileged(File file, String objectKey, EncryptionKey encryptionKey)
            throws InterruptedException {
        super.download(file, mUploadSettings.makeKey(objectKey), encryptionKey);
    }

}
