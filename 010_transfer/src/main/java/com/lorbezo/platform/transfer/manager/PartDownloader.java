/*
 * Downloads one inclusive byte range of a remote object into its own part file and returns that
 * file, as a Callable run on an executor. schedule first looks for a part file of exactly the
 * range's length. If one exists, schedule counts those bytes as transferred and returns an already
 * completed future instead of downloading again. Otherwise call requests the range from the
 * backend, reports progress into the shared DownloadStatus and streams the content into the part
 * file.
 */
package com.lorbezo.platform.transfer.manager;

import com.lorbezo.platform.transfer.CompletedFuture;
import com.lorbezo.platform.transfer.backend.TransferProgressListener;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.models.Download;
import com.lorbezo.platform.transfer.models.DownloadStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PartDownloader implements Callable<File> {

    private static final Logger LOG = LoggerFactory.getLogger(PartDownloader.class);
    private FileTransferManager mFileTransferManager;

    private Download mDownload;

    private long mStart;
    private long mEnd;
    private DownloadStatus mStatus;
    private File mPartFile;

    PartDownloader(Download download, long start, long end, DownloadStatus status, FileTransferManager fileTransferManager) {
        mFileTransferManager = fileTransferManager;
        // Start and end are both inclusive, so start == end is a one-byte range, and only end <
        // start is rejected.
        if (end < start) {
            throw new IllegalArgumentException(String.format("The end index %d was smaller than the start index %d", end, start));
        }

        mDownload = download;

        mStart = start;
        mEnd = end;
        mStatus = status;
        // Both offsets are zero-padded to 19 digits, which is enough for any non-negative long.
        // Names therefore sort in numeric order, and the same range always maps to the same file,
        // so schedule can find an earlier download. Example: start 0 and end 1023 give
        // 0000000000000000000.0000000000000001023.part.
        String partName = String.format("%019d.%019d.part", mStart, mEnd);
        mPartFile = new File(mDownload.getPartsDirectory(), partName);
    }

    public Future<File> schedule(ExecutorService pool) {
        // The +1 is needed because end is inclusive: range 0..1023 is 1024 bytes. A file of any
        // other length, such as one left by a partial attempt, is downloaded again and overwritten
        // from the start.
        long partLength = mEnd - mStart + 1;
        if (mPartFile.exists() && mPartFile.length() == partLength) {
            LOG.trace("Part has already been downloaded. size: {}", mPartFile.length());
            mStatus.addBytesTransferred(partLength);
            return new CompletedFuture<>(mPartFile);
        } else {
            return pool.submit(this);
        }
    }

    @Override
    public File call() throws Exception {
        InputStream content = null;
        OutputStream output = null;
        try {
            content = mFileTransferManager.getBackend().getContent(new GetFileRequest()
                    .withKey(mDownload.getKey())
                    .withRange(mStart, mEnd)
                    .withListener(new TransferProgressListener() {
                        @Override
                        public void progressChanged(long bytesTransferred) {
                            mStatus.addBytesTransferred(bytesTransferred);
                        }
                    }));

            output = new BufferedOutputStream(new FileOutputStream(mPartFile));
            IOUtils.copy(content, output);
            // Closed explicitly inside the try so that a failure while flushing propagates as an
            // exception. The closeQuietly calls below only cover the error path.
            output.close();
        } finally {
            IOUtils.closeQuietly(content);
            IOUtils.closeQuietly(output);
        }
        LOG.trace("Finished downloading part {}. size: {}", mPartFile.getName(), mPartFile.length());
        return mPartFile;
    }
}
