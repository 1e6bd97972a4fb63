/*
 * Adds a count of decrypted bytes to the shared transfer status, and read-only views of the
 * Download it tracks.
 */
package com.lorbezo.platform.transfer.models;

import java.util.concurrent.atomic.AtomicLong;

public class DownloadStatus extends AbstractTransferStatus {
    private final Download mDownload;
    private final AtomicLong mBytesDecrypted = new AtomicLong();

    public DownloadStatus(Download download) {
        mDownload = download;
    }

    public void addBytesDecrypted(long bytes) {
        // Unlike addBytesTransferred, this does not notify listeners.
        mBytesDecrypted.addAndGet(bytes);
    }

    @Override
    public void resetProgress() {
        super.resetProgress();
        // Both counters restart together, so a retried transfer counts from zero on each.
        mBytesDecrypted.set(0);
    }

    public String getTransferID() {
        return mDownload.getTransferID();
    }

    public long getTotalBytes() {
        Long length = mDownload.length();
        // -1 stands for a length that is not yet known.
        return length != null ? length : -1;
    }

    public String getDisplayName() {
        return mDownload.getDownloadFile().getName();
    }

    public String getLocalPath() {
        return mDownload.getDownloadFile().getAbsolutePath();
    }

    public FileKey getKey() {
        return mDownload.getKey();
    }

    public long getDecryptedSize() {
        return mBytesDecrypted.get();
    }

    public String getDecryptedContentMd5() {
        return mDownload.getDecryptedContentMd5();
    }
}
