/*
 * Downloads one encrypted object by fetching its byte ranges as parallel part tasks and streaming
 * them in order through cipher-block recording, decryption, SHA-512 hashing and state tracking
 * into a temporary file, which is then moved to its destination. Work resumes after any prefix of
 * the temp file already recorded as finalized: that prefix is re-hashed and only the remaining
 * ranges are requested. Download holds the persisted state, DownloadStatus the live progress, and
 * the manager supplies backend, pools and cipher provider.
 */
package com.lorbezo.platform.transfer.manager;

import com.lorbezo.platform.transfer.ExecutorHelper;
import com.lorbezo.platform.transfer.TemporaryFileIterator;
import com.lorbezo.platform.transfer.TransferRateTimer;
import com.lorbezo.platform.transfer.backend.FileMetadata;
import com.lorbezo.platform.transfer.events.TransferEvent;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.AbstractTransferStatus;
import com.lorbezo.platform.transfer.models.ContentHash;
import com.lorbezo.platform.transfer.models.Download;
import com.lorbezo.platform.transfer.models.DownloadStatus;
import com.lorbezo.platform.transfer.streams.CipherBlockMap;
import com.lorbezo.platform.transfer.streams.CipherBlockRecordingInputStream;
import com.lorbezo.platform.transfer.streams.DownloadStateOutputStream;
import com.lorbezo.platform.transfer.streams.HashCalculatingOutputStream;
import com.lorbezo.platform.transfer.streams.SplitFileInputStream;
import com.lorbezo.platform.transfer.streams.StatusReportingInputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Downloader extends AbstractTransfer<Void> {
    private static final Logger LOG = LoggerFactory.getLogger(Downloader.class);

    private final DownloadStatus mStatus;
    private final Download mDownload;

    Downloader(Download download, DownloadStatus status, FileTransferManager fileTransferManager) {
        super(download.getTransferID(), fileTransferManager);
        mDownload = download;
        mStatus = status;
    }

    @Override
    public Void doTransfer(final TransferRateTimer timer, int attempt) throws IOException {
        // The attempt number has no effect here, because the inherited lookup returns the
        // manager's shared transfer pool for every attempt.
        ExecutorService transferPool = getAppropriateTransferPool(attempt);

        // Progress restarts at zero on every attempt; processExistingTempFile then credits back
        // the bytes that an earlier attempt finalized.
        mStatus.resetProgress();
        mStatus.setState(AbstractTransferStatus.State.Transferring);

        // Create the parts directory if it does not exist yet
        File partsDir = mDownload.getPartsDirectory();
        //noinspection ResultOfMethodCallIgnored
        partsDir.mkdirs();

        // Must run before the IV and part length are read below, since a fresh download only
        // learns them from backend metadata here.
        saveDownloadMetadata();

        LOG.info("Download started: {}, {}MB total, {}MB per part",
                mDownload.getDownloadFile(),
                mDownload.length() / (1024 * 1024),
                mDownload.getPartLength() / (1024 * 1024));

        List<ContentHash> hashers = HashCalculatingOutputStream.sha512Hasher();
        // Feeding the finalized prefix into the same hashers makes the final SHA-512 cover the
        // whole file, not just the bytes decrypted in this attempt.
        final long start = processExistingTempFile(hashers);
        // Part tasks are queued on the pool before anything is read, so they download in parallel
        // while this thread consumes their results.
        final List<Future<File>> partDownloads = downloadRemainingParts(start, transferPool);
        // This map is shared by the recording input stream and DownloadStateOutputStream, linking
        // the read half of the pipeline to the write half.
        final CipherBlockMap cipherBlocks = new CipherBlockMap(mDownload.getIV().length);
        final InputStream encryptedStream = new CipherBlockRecordingInputStream(
                new StatusReportingInputStream(openEncryptedStream(partDownloads), mStatus), start, mDownload.getPartLength(), cipherBlocks);
        final InputStream decryptedStream = mFileTransferManager.getCipherStreamProvider().createDecryptStream(
                encryptedStream, mDownload.getEncryptionKey(), mDownload.getLastEncryptedBlock());
        HashCalculatingOutputStream output = null;
        RandomAccessFile outputFile = null;
        try {
            outputFile = new RandomAccessFile(mDownload.getTempDecryptedFile(), "rw");
            // Writing resumes right after the finalized prefix and the bytes before it are kept;
            // the FileOutputStream built on this descriptor shares the position set by seek.
            outputFile.seek(start);
            output = new HashCalculatingOutputStream(new DownloadStateOutputStream(
                    openOutputStream(outputFile), mDownload, cipherBlocks), hashers);
            // This copy drives the whole chain: reads pull encrypted bytes from the part files and
            // decrypt them, and each write is hashed and passed on to the state stream.
            IOUtils.copyLarge(decryptedStream, output);
            for (ContentHash hasher : output.getHashers()) {
                LOG.trace("Decrypted {}: {}", hasher.algorithm(), hasher.hexDigest());
            }
            mDownload.setDecryptedContentSha512(output.getSha512Digest());
            mDownload.save();
        } finally {
            IOUtils.closeQuietly(decryptedStream);
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(outputFile);
        }
        // Reached only after a complete copy; an exception skips the move and delete, leaving the
        // temp file and saved state for the next attempt.
        mDownload.moveTempToDestination();
        mDownload.delete();

        // The timer is created once per call, so the reported rate spans all attempts, retry
        // delays included.
        TransferRateTimer.Rate transferRate = timer.stop(mDownload.length());
        LOG.info("Download complete ({}): {}", transferRate, mDownload.getDownloadFile());
        return null;
    }

    @Override
    protected void notifyFinished(TransferListener transferListener) {
        // Runs from the base class's finally block, so listeners hear about failed downloads as
        // well.
        transferListener.downloadFinished(new TransferEvent(mDownload.getTransferID(), mDownload.getKey()));
    }

    @Override
    protected void notifyStarted(TransferListener transferListener) {
        transferListener.downloadStarted(new TransferEvent(mDownload.getTransferID(), mDownload.getKey()));
    }

    @Override
    protected Logger getLog() {
        return LOG;
    }

    private void saveDownloadMetadata() throws IOException {
        // Metadata is fetched only when the IV or length is missing; once saved, later attempts
        // reuse the same IV, length and part length.
        if (mDownload.getIV() == null || mDownload.length() == null) {
            FileMetadata metadata = mFileTransferManager.getBackend().getMetadata(mDownload.getKey());
            String iv = metadata.getIV();
            if (StringUtils.isEmpty(iv)) {
                throw new IOException(String.format("No IV metadata found for %s", mDownload.getKey().getPath()));
            }
            mDownload.setEncodedIV(iv);
            mDownload.setLength(metadata.getContentLength());
            // The IV length serves as the cipher block size for alignment; for example, 100 MB
            // with at most 10 parts and a 5 MB minimum gives 10 MB before alignment.
            mDownload.setPartLength(getPartSize(
                    mFileTransferManager.getDownloadPartSettings(),
                    mDownload.getBackendType(),
                    metadata.getContentLength(),
                    mDownload.getIV().length));
            mDownload.save();
        }
    }

    private long processExistingTempFile(List<ContentHash> hashers) throws IOException {
        long bytesProcessed = 0;
        // With no partial temp file the download starts at offset 0 and the hashers stay
        // untouched.
        if (mDownload.partialTempDecryptedExists()) {
            bytesProcessed = mDownload.getTempDecryptedBytesFinalized();
            mStatus.addBytesTransferred(bytesProcessed);
            mStatus.addBytesDecrypted(bytesProcessed);
            // The bound stops reading at the finalized byte count, so any bytes written past the
            // last finalized point never enter the hash.
            BoundedInputStream stream = new BoundedInputStream(
                    new FileInputStream(mDownload.getTempDecryptedFile()), mDownload.getTempDecryptedBytesFinalized());
            try {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = stream.read(buffer)) != -1) {
                    for (ContentHash hasher : hashers) {
                        hasher.update(buffer, 0, bytesRead);
                    }
                }
            } finally {
                IOUtils.closeQuietly(stream);
            }
        }
        return bytesProcessed;
    }

    private List<Future<File>> downloadRemainingParts(long start, ExecutorService transferPool) {
        List<Future<File>> partDownloads = new ArrayList<>();
        // Ranges are inclusive: a 25-byte object with 10-byte parts and start 0 yields parts 0-9,
        // 10-19 and 20-24; if start already equals the length, the list is empty.
        while (start < mDownload.length()) {
            long remainingBytes = mDownload.length() - start;
            long partSize = Math.min(mDownload.getPartLength(), remainingBytes);
            long end = start + partSize - 1;
            PartDownloader download = new PartDownloader(mDownload, start, end, mStatus, mFileTransferManager);
            Future<File> result = download.schedule(transferPool);
            partDownloads.add(result);
            start = end + 1;
        }
        return partDownloads;
    }

    private InputStream openEncryptedStream(List<Future<File>> partDownloads) {
        return new SplitFileInputStream(new TemporaryFileIterator(
                ExecutorHelper.blockingIterator(partDownloads, false)));
    }

    private OutputStream openOutputStream(RandomAccessFile file) throws IOException {
        return new BufferedOutputStream(new FileOutputStream(file.getFD()));
    }
}
