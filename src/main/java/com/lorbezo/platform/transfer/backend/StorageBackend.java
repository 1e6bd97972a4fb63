/*
 * Contract each storage backend fulfils: reading metadata and content, single and multipart
 * uploads, deletion, existence checks, listings, and whether it serves given storage settings.
 */
package com.lorbezo.platform.transfer.backend;

import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.UploadKey;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

public interface StorageBackend {
    FileMetadata getMetadata(FileKey key);
    InputStream getContent(GetFileRequest request);
    /**
     * As the presigned-URL backend implements it, this returns an upload id that storePart, and
     * then completeMultipartUpload or abortUpload, take.
     */
    String startMultipartUpload(UploadKey key, FileMetadata fileMetadata);
    UploadedPart storePart(StorePartRequest request);
    UploadedPart storeFile(StoreFileRequest request);
    void abortUpload(FileKey fileKey, String uploadID);
    void completeMultipartUpload(String uploadId, FileKey key, List<UploadedPart> uploadedParts);
    void shutdown();
    void delete(FileKey key);
    boolean exists(FileKey key);
    Collection<FileKey> recursivelyListDirectory(FileKey directoryKey);
    Collection<FileKey> listDirectory(FileKey directoryKey);
    boolean supports(StorageSettings storageSettings);
}
