/*
 * Presents one Upload's stored state through the transfer status getters, reading the model on
 * each call.
 */
package com.lorbezo.platform.transfer.models;

public class UploadStatus extends AbstractTransferStatus {
    private Upload mUpload;

    public UploadStatus(Upload upload) {
        mUpload = upload;
    }

    public String getTransferID() {
        return mUpload.getTransferID();
    }

    public long getTotalBytes() {
        Long size = mUpload.getUploadSize();
        // -1 marks an unknown size, such as before the IV is set or for a directory whose size is
        // not yet recorded.
        return size != null ? size : -1;
    }

    public String getDisplayName() {
        return mUpload.getDisplayName();
    }

    public FileKey getKey() {
        return mUpload.getKey();
    }

    public String getEncodedEncryptionKey() {
        return mUpload.getEncodedEncryptionKey();
    }

    public String getLocalPath() {
        return mUpload.getLocal().getAbsolutePath();
    }

    public long getDecryptedSize() {
        Long size = mUpload.getDecryptedSize();
        return size != null ? size : -1;
    }

    public String getDecryptedContentMd5() {
        return mUpload.getDecryptedContentMd5();
    }
}
