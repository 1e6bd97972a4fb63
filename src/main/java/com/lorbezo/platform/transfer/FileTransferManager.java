/*
 * Runs encrypted, resumable uploads and downloads against a StorageBackend, keeping each
 * transfer's state in a properties file under the storage directory. upload and download save a
 * new Upload or Download model and schedule an Uploader or Downloader on its own pool; retry
 * reloads a saved model by transfer ID and schedules it again. Both transfer kinds share
 * Transfer's listener notification and retry loop. They split the work into parts that run on the
 * shared transfer pool. Finished parts are recorded on disk, as ETags or complete part files, so a
 * later attempt skips them. mPendingTransfers maps each running transfer ID to its status: abandon
 * cancels through it and shutdown drains it.
 */
package com.lorbezo.platform.transfer;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.lorbezo.platform.transfer.backend.FileMetadata;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.backend.TransferProgressListener;
import com.lorbezo.platform.transfer.backend.UploadedPart;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.events.TransferEvent;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.AbstractTransferStatus;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.ContentHash;
import com.lorbezo.platform.transfer.models.Download;
import com.lorbezo.platform.transfer.models.DownloadStatus;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.Part;
import com.lorbezo.platform.transfer.models.PropertiesModel;
import com.lorbezo.platform.transfer.models.TransferStatus;
import com.lorbezo.platform.transfer.models.Upload;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadStatus;
import com.lorbezo.platform.transfer.settings.PartSettings;
import com.lorbezo.platform.transfer.settings.TransferManagerSettings;
import com.lorbezo.platform.transfer.streams.CipherBlockMap;
import com.lorbezo.platform.transfer.streams.CipherBlockRecordingInputStream;
import com.lorbezo.platform.transfer.streams.CipherStreamProvider;
import com.lorbezo.platform.transfer.streams.DownloadStateOutputStream;
import com.lorbezo.platform.transfer.streams.EncryptedUploadStream;
import com.lorbezo.platform.transfer.streams.HashCalculatingOutputStream;
import com.lorbezo.platform.transfer.streams.SplitFileEvent;
import com.lorbezo.platform.transfer.streams.SplitFileInputStream;
import com.lorbezo.platform.transfer.streams.SplitFileListener;
import com.lorbezo.platform.transfer.streams.SplitFileOutputStream;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferManager {
    private static final Logger LOG = LoggerFactory.getLogger(FileTransferManager.class);

    private final StorageBackend mBackend;
    /**
     * Directory holding each transfer's "<transferID>.properties" state file; created by the
     * constructor if missing.
     */
    private File mStorageDir;
    private ListeningExecutorService mFileUploadPool;
    private ListeningExecutorService mFileDownloadPool;
    /**
     * Runs the per-part PartUploader and PartDownloader tasks for all transfers, while the two
     * listening pools run only the whole-file Uploader and Downloader tasks.
     */
    private ExecutorService mTransferPool;
    private Map<String, TransferStatus> mPendingTransfers; // transfer ID -> status
    private final PartSettings mUploadPartSettings;
    private final PartSettings mDownloadPartSettings;
    private CipherStreamProvider mStreamProvider;
    private final TransferListener mTransferListener;
    private final RetryStrategy mRetryStrategy;
    /**
     * True only when the backend was built from settings; shutdown then shuts it down as well,
     * whereas a caller-supplied backend is left running.
     */
    private final boolean mShutdownStorageBackend;

    /**
     * Downloads the inclusive byte range [mStart, mEnd] of a backend file into its own part file,
     * so a restarted download can reuse parts that are already complete.
     */
    private class PartDownloader implements Callable<File> {
        private Download mDownload;
        private long mStart;
        private long mEnd;
        private DownloadStatus mStatus;
        private File mPartFile;

        public PartDownloader(Download download, long start, long end, DownloadStatus status) {
            if (end < start) {
                throw new IllegalArgumentException(String.format("The end index %d was smaller than the start index %d", end, start));
            }

            mDownload = download;
            mStart = start;
            mEnd = end;
            mStatus = status;

            // The offsets are zero-padded to a fixed 19 digits, so names sort in offset order; for
            // example, start 0 and end 1048575 give
            // "0000000000000000000.0000000000001048575.part".
            String partName = String.format("%019d.%019d.part", mStart, mEnd);
            mPartFile = new File(mDownload.getPartsDirectory(), partName);
        }

        public Future<File> schedule(ExecutorService pool) {
            // The range is inclusive, so start 100 and end 199 give a length of 100.
            long partLength = mEnd - mStart + 1;
            // A part file counts as done only when its length matches the range exactly. A shorter
            // file left by an interrupted attempt is downloaded again and overwritten.
            if (mPartFile.exists() && mPartFile.length() == partLength) {
                LOG.trace("Part has already been downloaded. size: {}", mPartFile.length());
                // Skipped bytes still go into the status, so progress totals match those of a
                // fresh download.
                mStatus.addBytesTransferred(partLength);
                return new CompletedFuture<File>(mPartFile);
            } else {
                return pool.submit(this);
            }
        }

        @Override
        public File call() throws Exception {
            InputStream content = null;
            OutputStream output = null;
            try {
                content = mBackend.getContent(new GetFileRequest()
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
                // Closed explicitly so that flush and close errors propagate; the closeQuietly
                // below then covers the failure paths only.
                output.close();
            } finally {
                IOUtils.closeQuietly(content);
                IOUtils.closeQuietly(output);
            }

            LOG.trace("Finished downloading part {}. size: {}", mPartFile.getName(), mPartFile.length());
            return mPartFile;
        }
    }

    /**
     * Uploads one split file of an Upload, either as a whole-file store or as one numbered part of
     * a multipart upload.
     */
    private class PartUploader implements Callable<UploadedPart> {
        private Upload mUpload;
        private Part mPart;
        private UploadStatus mStatus;

        public PartUploader(Upload upload, Part part, UploadStatus status) {
            mUpload = upload;
            mPart = part;
            mStatus = status;
        }

        public Future<UploadedPart> schedule(ExecutorService pool) {
            // A part that already has an ETag was uploaded on an earlier attempt; its size is
            // counted as transferred and its recorded result is returned without contacting the
            // backend.
            if (mPart.getETag() != null) {
                LOG.trace("Part {} has already been uploaded. ETag: {}", mPart.getPartNumber(), mPart.getETag());
                mStatus.addBytesTransferred(mPart.getSize());
                return new CompletedFuture<>(new UploadedPart(mPart.getPartNumber(), mPart.getETag()));
            } else {
                return pool.submit(this);
            }
        }

        @Override
        public UploadedPart call() throws Exception {
            UploadedPart result;
            // A single-part upload is stored directly with storeFile, so it needs no multipart
            // upload ID.
            if (mPart.isOnlyPart()) {
                result = uploadCompleteFile();
            } else {
                result = uploadPart();
            }

            // The ETag is saved before the split file is deleted. If the order were reversed, a
            // crash in between would leave a part with neither an upload record nor data to
            // resend.
            mPart.setETag(result.getId());
            mPart.save();

            FileUtils.deleteQuietly(mPart.getSplitFile());
            return result;
        }

        private UploadedPart uploadCompleteFile() {
            // The MD5 and content length come from the Part, which is the whole encrypted file in
            // this case, and are attached to the upload's file metadata.
            return mBackend.storeFile(new StoreFileRequest.Builder()
                            .withSource(mPart.getSplitFile())
                            .withMetadata(mUpload.getFileMetadata().withMd5Hash(mPart.getMD5Hash()).withContentLength(mPart.getSize()))
                            .withKey(mUpload.getKey())
                            .withProgressListener(new TransferProgressListener() {
                                @Override
                                public void progressChanged(long bytesTransferred) {
                                    mStatus.addBytesTransferred(bytesTransferred);
                                }
                            }).build()
            );
        }

        private UploadedPart uploadPart() {
            // Part size is taken from the split file on disk rather than from the Part model.
            File splitFile = mPart.getSplitFile();
            return mBackend.storePart(new StorePartRequest.Builder()
                            .withMultipartUploadId(mUpload.getMultipartUploadID())
                            .withKey(mUpload.getKey())
                            .withIsLastPart(mPart.isLast())
                            .withMd5Hash(mPart.getMD5Hash())
                            .withPartNumber(mPart.getPartNumber())
                            .withPartSize(splitFile.length())
                            .withSource(splitFile)
                            .withProgressListener(new TransferProgressListener() {
                                @Override
                                public void progressChanged(long bytesTransferred) {
                                    mStatus.addBytesTransferred(bytesTransferred);
                                }
                            }).build()
            );
        }
    }

    /**
     * Shared lifecycle for an upload or download task: it notifies the listener, runs doTransfer
     * under the retry strategy and unregisters the transfer when it ends.
     */
    private abstract class Transfer<T> implements Callable<T> {
        private final String mTransferID;

        public Transfer(String transferID) {
            this.mTransferID = transferID;
        }

        @Override
        public final T call() throws Exception {
            // The finished notification and the removal from mPendingTransfers run on success and
            // on failure alike. After that, retry finds no live status and rebuilds the transfer
            // from its properties file.
            try {
                if (mTransferListener != null) {
                    notifyStarted(mTransferListener);
                }

                return doTransferWithRetries();
            } finally {
                if (mTransferListener != null) {
                    notifyFinished(mTransferListener);
                }

                mPendingTransfers.remove(mTransferID);
            }
        }

        /**
         * Loops until doTransfer succeeds or the retry strategy declines, in which case the last
         * exception is rethrown to the caller of call.
         */
        private T doTransferWithRetries() throws Exception {
            int attempt = 0;
            // One timer covers every attempt, so the reported rate includes failed attempts and
            // retry delays.
            TransferRateTimer timer = new TransferRateTimer();
            while (true) {
                try {
                    // Attempt numbers start at 1 for the first try; shouldRetry and delay receive
                    // 1, 2, 3 and so on.
                    attempt++;
                    return doTransfer(timer);
                } catch (Exception e) {
                    if (mRetryStrategy.shouldRetry(attempt, e)) {
                        long delay = mRetryStrategy.delay(attempt);
                        LOG.warn("Transfer failed ({}). Retry attempt: {}. Delay: {}", e, attempt, delay);
                        // An interrupt during this sleep throws InterruptedException from inside
                        // the catch block, which ends the loop without another attempt.
                        Thread.sleep(delay);
                    } else {
                        throw e;
                    }
                }
            }
        }

        protected abstract void notifyFinished(TransferListener transferListener);

        protected abstract void notifyStarted(TransferListener transferListener);

        protected abstract T doTransfer(TransferRateTimer timer) throws Exception;
    }

    /**
     * Download pipeline: fetch ranged parts in parallel, read them back as one encrypted stream in
     * order, decrypt, and write into a temp file that is resumed at the last finalized offset.
     */
    private class Downloader extends Transfer<Void> {
        private final DownloadStatus mStatus;
        private final Download mDownload;

        public Downloader(Download download, DownloadStatus status) {
            super(download.getTransferID());
            this.mDownload = download;
            this.mStatus = status;
        }

        @Override
        public Void doTransfer(TransferRateTimer timer) throws IOException {
            // Progress is reset on every attempt because processExistingTempFile and the part
            // scheduling below add their already-done bytes to the status again.
            mStatus.resetProgress();
            mStatus.setState(AbstractTransferStatus.State.Transferring);

            // create (multi-file) directories
            File partsDir = mDownload.getPartsDirectory();
            partsDir.mkdirs();

            // retrieve and save metadata
            saveDownloadMetadata();

            // load temp file for re-start
            ContentHash hasher = new ContentHash("MD5");
            // Returns the number of bytes already finalized in the temp file, or 0 on a fresh
            // download; both the part ranges and the file write position start there.
            long start = processExistingTempFile(hasher);

            // download parts and build encrypted stream
            List<Future<File>> partDownloads = downloadRemainingParts(start);

            // The map's block size is the IV length; it receives cipher block information recorded
            // from the encrypted stream, and DownloadStateOutputStream also gets it.
            CipherBlockMap cipherBlocks = new CipherBlockMap(mDownload.getIV().length);

            InputStream encryptedStream = new CipherBlockRecordingInputStream(
                    new StatusReportingInputStream(
                            openEncryptedStream(partDownloads),
                            mStatus),
                    start,
                    mDownload.getPartLength(),
                    cipherBlocks);

            // decrypt & write to temp file
            InputStream decryptedStream = mStreamProvider.createDecryptStream(
                    encryptedStream,
                    mDownload.getEncryptionKey(),
                    mDownload.getLastEncryptedBlock());

            HashCalculatingOutputStream output = null;
            RandomAccessFile outputFile = null;
            try {
                // The file is opened "rw" without truncation, so bytes before start are kept from
                // the previous attempt.
                outputFile = new RandomAccessFile(mDownload.getTempDecryptedFile(), "rw");
                // The FileOutputStream built on this file's descriptor writes at the descriptor's
                // current position, so this seek makes output begin at the resume offset.
                outputFile.seek(start);
                output = new HashCalculatingOutputStream(
                        new DownloadStateOutputStream(openOutputStream(outputFile), mDownload, cipherBlocks),
                        hasher);
                // copyLarge is used because the content can exceed the 2 GB that IOUtils.copy
                // reports as an int count.
                IOUtils.copyLarge(decryptedStream, output);

                LOG.trace("Decrypted md5: {}", output.hexDigest());
                // The digest covers the whole decrypted file, because processExistingTempFile
                // already fed the previously finalized bytes into the same hasher.
                mDownload.setDecryptedContentMd5(output.hexDigest());
                mDownload.save();
            } finally {
                // The decrypt stream is closed first, then the hashing output and then the
                // RandomAccessFile that owns the shared descriptor.
                IOUtils.closeQuietly(decryptedStream);
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(outputFile);
            }

            // done. cleanup.
            mDownload.moveTempToDestination();
            mDownload.delete();

            TransferRateTimer.Rate transferRate = timer.stop(mDownload.length());
            LOG.info("Download complete ({}): {}", transferRate, mDownload.getDownloadFile());
            return null;
        }

        @Override
        protected void notifyFinished(TransferListener transferListener) {
            transferListener.downloadFinished(new TransferEvent(mDownload.getTransferID(), mDownload.getKey()));
        }

        @Override
        protected void notifyStarted(TransferListener transferListener) {
            transferListener.downloadStarted(new TransferEvent(mDownload.getTransferID(), mDownload.getKey()));
        }

        private void saveDownloadMetadata() throws IOException {
            // Metadata is fetched only when the IV or length is missing, so resumed downloads
            // reuse the values saved by the first attempt.
            if (mDownload.getIV() == null || mDownload.length() == null) {
                FileMetadata metadata = mBackend.getMetadata(mDownload.getKey());
                String iv = metadata.getIV();

                // A missing IV fails with an IOException, which the retry strategy sees like any
                // other error.
                if (StringUtils.isEmpty(iv)) {
                    throw new IOException(String.format("No IV metadata found for %s", mDownload.getKey().getPath()));
                }

                mDownload.setEncodedIV(iv);
                mDownload.setLength(metadata.getContentLength());
                // The part length is computed once and saved, so every later attempt splits the
                // file into the same ranges and can match existing part files by name.
                mDownload.setPartLength(getPartSize(mDownloadPartSettings, mDownload.getBackendType(), metadata.getContentLength(), mDownload.getIV().length));
                LOG.info("Download part length: {}", mDownload.getPartLength());
                mDownload.save();
            }
        }

        private long processExistingTempFile(ContentHash hasher) throws IOException {
            long bytesProcessed = 0;
            if (mDownload.partialTempDecryptedExists()) {
                bytesProcessed = mDownload.getTempDecryptedBytesFinalized();
                mStatus.addBytesTransferred(bytesProcessed);
                mStatus.addBytesDecrypted(bytesProcessed);

                // Only the finalized prefix is hashed; any bytes past it are rewritten from start
                // onward by doTransfer.
                InputStream in = new BoundedInputStream(new FileInputStream(mDownload.getTempDecryptedFile()), mDownload.getTempDecryptedBytesFinalized());
                try {
                    hasher.update(in);
                } finally {
                    IOUtils.closeQuietly(in);
                }
            }
            return bytesProcessed;
        }

        private List<Future<File>> downloadRemainingParts(long start) {
            List<Future<File>> partDownloads = new ArrayList<>();
            // Splits [start, length) into inclusive ranges of at most the part length. For
            // example, length 250, part length 100 and start 0 give [0,99], [100,199] and
            // [200,249]. If start is already at or past the length, no parts are scheduled.
            for (long end; start < mDownload.length(); start = end + 1) {

                long remainingBytes = mDownload.length() - start;
                long partSize = Math.min(mDownload.getPartLength(), remainingBytes);
                end = start + partSize - 1;

                PartDownloader download = new PartDownloader(mDownload, start, end, mStatus);
                Future<File> result = download.schedule(mTransferPool);
                partDownloads.add(result);
            }
            return partDownloads;
        }

        private InputStream openEncryptedStream(List<Future<File>> partDownloads) {
            // The futures are passed in submission order and so in offset order, which lets the
            // parts be read back as one stream even when later parts finish first.
            return new SplitFileInputStream(new TemporaryFileIterator(ExecutorHelper.blockingIterator(partDownloads, false)));
        }

        private OutputStream openOutputStream(RandomAccessFile file) throws IOException {
            return new BufferedOutputStream(new FileOutputStream(file.getFD()));
        }
    }

    /**
     * Upload pipeline: encrypt the local file or zipped directory into split part files, upload
     * each part (multipart when possible), then complete the multipart upload.
     */
    private class Uploader extends Transfer<Void> {
        private final Upload mUpload;
        private final UploadStatus mStatus;

        public Uploader(Upload upload, UploadStatus status) {
            super(upload.getTransferID());
            this.mUpload = upload;
            mStatus = status;
        }

        private void initiateMultipartUpload() {
            LOG.trace("Requesting multipart Upload ID for {}, key: {}", mUpload.getDisplayName(), mUpload.getKey());
            String uploadId = mBackend.startMultipartUpload(mUpload.getKey(), mUpload.getFileMetadata());
            mUpload.setMultipartUploadID(uploadId);
        }

        @Override
        public Void doTransfer(TransferRateTimer timer) throws Exception {
            mStatus.resetProgress();
            mStatus.setState(AbstractTransferStatus.State.Transferring);

            // The IV is created once and saved before any encryption, so a resumed upload keeps
            // using the IV its existing parts were encrypted with.
            if (mUpload.getIV() == null) {
                mUpload.setIV(EncryptionHelper.createInitializationVector());
                mUpload.save();
            }

            // On a resumed upload where encryption has already finished, this check can pass
            // before splitting, giving the saved parts a multipart upload ID.
            if (mUpload.canInitiateMultipartUpload(mUploadPartSettings.getMinPartSize(mUpload.getBackendType()))) {
                initiateMultipartUpload();
                mUpload.save();
            }

            List<Future<UploadedPart>> parts = new ArrayList<>();
            if (!mUpload.isEncryptionDone()) {
                // On the first run, splitFile schedules parts as they are written only when a
                // multipart ID already exists or the file fits in one part; otherwise parts stays
                // empty here.
                splitFile(parts);
                // Marking encryption done means a retry after a failed part upload does not
                // re-encrypt the file; it falls through to the saved parts below.
                mUpload.setEncryptionDone(true);
                mUpload.save();
            }

            // load existing parts if no parts were added through splitFile
            if (parts.isEmpty()) {
                List<Part> savedParts = PropertiesModel.loadModels(mUpload.getPartsDirectory(), Part.class);
                Collections.sort(savedParts);

                for (Part p : savedParts) {
                    PartUploader uploader = new PartUploader(mUpload, p, mStatus);
                    Future<UploadedPart> future = uploader.schedule(mTransferPool);
                    parts.add(future);
                }
            }

            // The returned list follows the order of the parts list, which is the order passed to
            // completeMultipartUpload.
            List<UploadedPart> etags = waitForUpload(parts);

            // Without a multipart ID the single part was already stored in full through storeFile,
            // so nothing remains to complete.
            if (mUpload.getMultipartUploadID() != null) {
                mBackend.completeMultipartUpload(mUpload.getMultipartUploadID(), mUpload.getKey(), etags);
            }

            TransferRateTimer.Rate rate = timer.stop(mUpload.getUploadSize());
            LOG.info("Upload complete ({}): {}", rate, mUpload.getKey());

            // The local upload state is deleted only after the backend reports success, so any
            // earlier failure can still be retried or abandoned.
            mUpload.delete();
            return null;
        }

        /**
         * Waits for every part in order and collects each failure instead of stopping at the
         * first, so all part uploads finish or fail before a retry begins.
         */
        private List<UploadedPart> waitForUpload(List<Future<UploadedPart>> parts) throws InterruptedException {
            List<UploadedPart> etags = new ArrayList<>();
            List<Throwable> errors = new ArrayList<>();

            for (Future<UploadedPart> future : parts) {
                try {
                    etags.add(future.get());
                } catch (InterruptedException e) {
                    LOG.info("Wait for upload was interrupted. Cancelling the rest of the parts");

                    // Cancelling with interruption stops part uploads still running on the
                    // transfer pool, so they do not outlive this attempt.
                    for (Future<UploadedPart> p : parts) {
                        p.cancel(true);
                    }

                    // this will be captured by the retry mechanism
                    throw e;
                } catch (ExecutionException e) {
                    // The cause is stored without the ExecutionException wrapper, so the combined
                    // exception carries the actual part errors.
                    errors.add(e.getCause());
                }
            }

            if (!errors.isEmpty()) {
                // Raised only after all futures are resolved; a retry then skips the parts that
                // succeeded, because those saved their ETag.
                throw new PartTransferFailureException(errors);
            }
            return etags;
        }

        /**
         * Streams the local file through encryption into the split output stream. Every split file
         * gets a Part properties file, and parts are scheduled immediately when that is already
         * allowed.
         */
        private void splitFile(List<Future<UploadedPart>> parts) throws IOException {
            // set up streams
            SplitFileOutputStream splitStream = new SplitFileOutputStream(
                    mUpload.getPartsDirectory(),
                    mUpload.getTransferID(),
                    getPartSize(mUploadPartSettings,
                            mUpload.getBackendType(),
                            FileHelper.sizeOf(mUpload.getLocal()),
                            mUpload.getIV().length),
                    new SplitFileListener() {
                        @Override
                        public void splitFileCreated(SplitFileEvent event) {
                            // The Part state is stored beside its split file under the same name
                            // plus ".properties", so the saved parts can be reloaded later from
                            // the parts directory.
                            File partFile = new File(
                                    event.getSplitFile().getParent(),
                                    event.getSplitFile().getName() + ".properties"
                            );

                            Part p = new Part(partFile, event);
                            // Each part is saved even when it is not scheduled here, because
                            // doTransfer reloads unscheduled parts from these files once splitting
                            // ends.
                            p.save();

                            if (mUpload.getMultipartUploadID() != null || p.isOnlyPart()) {
                                PartUploader uploader = new PartUploader(mUpload, p, mStatus);
                                Future<UploadedPart> future = uploader.schedule(mTransferPool);
                                parts.add(future);
                            }
                        }
                    });

            // do the split
            EncryptedUploadStream uploadStream = new EncryptedUploadStream(mUpload, mStreamProvider, splitStream);
            OutputStream out = uploadStream;
            try {
                if (mUpload.isZippable()) {
                    // Directories or other zippable sources are written as a zip archive into the
                    // encrypting stream; FileHelper.zip adds the entries.
                    out = new ZipOutputStream(out);
                    FileHelper.zip(mUpload.getLocal(), (ZipOutputStream) out);
                } else {
                    FileUtils.copyFile(mUpload.getLocal(), out);
                }
            } finally {
                // Closing the outermost stream closes the whole chain, which finishes the zip data
                // when present and flushes the remaining encrypted bytes into split files.
                out.close();
            }

            LOG.trace("Decrypted size: {}", uploadStream.decryptedByteCount());
            mUpload.setDecryptedSize(uploadStream.decryptedByteCount());

            LOG.trace("MD5 Digest: {}", uploadStream.md5HexDigest());
            mUpload.setDecryptedContentMd5(uploadStream.md5HexDigest());

            // The encrypted byte count must equal the upload size the Upload model reports. A
            // mismatch throws, and the retry strategy decides whether to try again.
            if (mUpload.getUploadSize() != uploadStream.encryptedByteCount()) {
                throw new IllegalStateException(
                        String.format("Expected upload size for %s is %s but was %s.",
                                mUpload.getKey(),
                                mUpload.getUploadSize(),
                                uploadStream.encryptedByteCount()));
            }

            // check if a multi-part upload is possible
            if (mUpload.canInitiateMultipartUpload(mUploadPartSettings.getMinPartSize(mUpload.getBackendType()))) {
                initiateMultipartUpload();
            }
        }

        @Override
        protected void notifyFinished(TransferListener transferListener) {
            transferListener.uploadFinished(new TransferEvent(mUpload.getTransferID(), mUpload.getKey()));
        }

        @Override
        protected void notifyStarted(TransferListener transferListener) {
            transferListener.uploadStarted(new TransferEvent(mUpload.getTransferID(), mUpload.getKey()));
        }
    }

    public FileTransferManager(TransferManagerSettings settings, StorageBackend backend) {
        this(settings, backend, false);
    }

    public FileTransferManager(TransferManagerSettings settings) {
        this(settings, null, true);
    }

    /**
     * Validates settings, then either builds and owns a backend or uses the given one, creates the
     * storage directory, and starts three fixed-size pools sized from settings.
     */
    private FileTransferManager(TransferManagerSettings settings, StorageBackend backend, boolean buildBackend) {
        settings.validate();
        if (buildBackend) {
            mBackend = settings.createBackendClient();
            mShutdownStorageBackend = true;
        } else {
            mBackend = backend;
            mShutdownStorageBackend = false;
        }
        mUploadPartSettings = settings.getUploadPartSettings();
        mDownloadPartSettings = settings.getDownloadPartSettings();
        mStorageDir = settings.getTempDirectory();
        if (!mStorageDir.exists()) {
            mStorageDir.mkdirs();
        }

        LOG.trace("File Upload Threads: {}", settings.getFileUploadThreads());
        LOG.trace("File Download Threads: {}", settings.getFileDownloadThreads());
        LOG.trace("Transfer Threads: {}", settings.getTransferThreads());
        LOG.trace("Upload Part Settings: {}", settings.getUploadPartSettings());
        LOG.trace("Download Part Settings: {}", settings.getDownloadPartSettings());

        mFileUploadPool = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(settings.getFileUploadThreads()));
        mFileDownloadPool = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(settings.getFileDownloadThreads()));
        mTransferPool = Executors.newFixedThreadPool(settings.getTransferThreads());
        mPendingTransfers = new ConcurrentHashMap<>();

        mStreamProvider = settings.getCipherStreamProvider();
        // Fails with a NullPointerException here if settings supply no cipher stream provider.
        LOG.debug("Using {} for crypto", mStreamProvider.getClass().getSimpleName());

        mTransferListener = settings.getTransferListener();
        mRetryStrategy = settings.getRetryStrategy();
    }

    public void shutdown(boolean deletePendingTransfers) {
        try {
            if (deletePendingTransfers) {
                // The keys are copied first because abandon removes entries from mPendingTransfers
                // while the loop runs.
                Set<String> transfers = new HashSet<>(mPendingTransfers.keySet());
                for (String transferId : transfers) {
                    abandon(transferId);
                }
                mPendingTransfers.clear();
            }
        } finally {
            // shutdownNow interrupts running transfer and part tasks; transfer state that was
            // already saved stays on disk for a later retry unless it was abandoned above.
            mFileUploadPool.shutdownNow();
            mFileDownloadPool.shutdownNow();
            mTransferPool.shutdownNow();
            LOG.trace("Thread pools have been shut down.");

            if (mShutdownStorageBackend) {
                mBackend.shutdown();
            }
        }
    }

    /**
     * Cancels a running transfer and deletes its local state. Uploads are aborted
     * on the StorageBackend; for downloads the local download file is deleted.
     * @param transferID - a unique identifier for the Upload or
     * Download.
     */
    public void abandon(String transferID) {
        TransferStatus status = mPendingTransfers.get(transferID);
        // Cancelling first keeps a running task from carrying on while its state files are deleted
        // below.
        if (status != null && !status.isDone()) {
            LOG.debug("Cancelling in-progress transfer prior to deletion.");
            status.cancel();
        }

        File transferFile = new File(mStorageDir, transferID + ".properties");

        // The transfer type is decided by the saved properties file rather than by the in-memory
        // status, so abandon also works for transfers that are not running.
        if (PropertiesModel.isInstanceOf(transferFile, Upload.class)) {
            Upload upload = new Upload(transferFile);

            // Only an upload that passes isValid is aborted on the backend; the local state is
            // deleted in both cases.
            if (upload.isValid()) {
                LOG.debug("Abandoning multipart upload. Local ID: {}, S3 upload ID: {}", upload.getTransferID(), upload.getMultipartUploadID());
                mBackend.abortUpload(upload.getKey(), upload.getMultipartUploadID());
            }

            upload.delete();
        } else if (PropertiesModel.isInstanceOf(transferFile, Download.class)) {
            Download download = new Download(transferFile);

            download.delete();
            // The destination file is removed as well; deleteQuietly ignores a destination that
            // was never created.
            FileUtils.deleteQuietly(download.getDownloadFile());
        }

        mPendingTransfers.remove(transferID);
    }

    /**
     * Continues a failed Upload or Download. If the Upload or Download is
     * currently running, its existing status is returned.
     * @param transferID - a unique identifier for the Upload or Download.
     * @return a TransferStatus object for querying the transfer's state.
     */
    public TransferStatus retry(String transferID) {
        TransferStatus status = mPendingTransfers.get(transferID);
        // A finished or failed transfer was already removed from the map by Transfer.call, so this
        // branch only catches transfers that are still running.
        if (status != null && !status.isDone()) {
            LOG.debug("Transfer {} is still running. Returning existing transfer.", transferID);
            return status;
        }

        File transferFile = new File(mStorageDir, transferID + ".properties");

        if (PropertiesModel.isInstanceOf(transferFile, Upload.class)) {
            Upload u = new Upload(transferFile);
            return scheduleUpload(u);
        } else if (PropertiesModel.isInstanceOf(transferFile, Download.class)) {
            Download d = new Download(transferFile);
            return scheduleDownload(d);
        }

        // Returns null when no properties file of either type exists for the ID, for example after
        // the transfer completed and its state was deleted.
        return null;
    }

    /**
     * Downloads the backend file referenced by sourceKey asynchronously to the file localPath.
     * @param localPath - the local path to place the file.
     * @param sourceKey - the backend source file.
     * @param encryptionKey - the encryption key for decrypting the data file.
     * @return a TransferStatus object for querying the transfer's state.
     */
    public TransferStatus download(String localPath, FileKey sourceKey, String encryptionKey) {
        checkSupport(sourceKey);

        // A random UUID serves as the transfer ID and names its properties file.
        String downloadID = UUID.randomUUID().toString();
        File propertiesFile = new File(mStorageDir, downloadID + ".properties");
        File destinationFile = new File(localPath);
        Download download = new Download(sourceKey, propertiesFile, downloadID, destinationFile, encryptionKey);
        // Saved before scheduling so that retry and abandon can find the download by ID even if it
        // fails at once.
        download.save();

        return scheduleDownload(download);
    }

    /**
     * Uploads a file or directory to destinationKey.
     * @param localPath - the file or directory to upload
     * @param destinationKey - the key specifying where to store the file
     * @param encryptionKey - the key to use for encrypting the data file.
     * @return a TransferStatus object for querying the transfer's state.
     */
    public TransferStatus upload(String localPath, UploadKey destinationKey, String encryptionKey) {
        checkSupport(destinationKey);

        File f = new File(localPath);
        // Fails fast on the calling thread; this is the only upload error that happens before
        // scheduling.
        if (!f.exists()) {
            throw new IllegalArgumentException("The specified path does not exist on disk: " + localPath);
        }

        LOG.debug("Uploading {} to {}", localPath, destinationKey);

        String uploadID = UUID.randomUUID().toString();
        File uploadFile = new File(mStorageDir, uploadID + ".properties");
        Upload upload = new Upload(destinationKey, uploadFile, uploadID, f, encryptionKey);
        upload.save();

        return scheduleUpload(upload);
    }

    // We don't know the encrypted file length since an IV will always be created first.
    // However, this IV is required for creating the cipher block size aligned parts.
    // This requires a bit of math to figure out the total number of unaligned parts.
    private long getPartSize(PartSettings partSettings, BackendType backendType, long totalSize, int cipherBlockSize) throws IOException {
        // When a maximum part count is set it takes precedence over the maximum part size.
        if (partSettings.getMaxNumParts(backendType) != null) {

            long maxNumParts = partSettings.getMaxNumParts(backendType);

            // spread the file over the maximum number of parts, then align to the cipher block size
            double preferredPartSize = Math.ceil((double) totalSize / maxNumParts);
            long unalignedPartSize = (long) Math.max(partSettings.getMinPartSize(backendType), preferredPartSize);
            return EncryptionHelper.getEncryptedSize(unalignedPartSize, cipherBlockSize);

        } else if (partSettings.getMaxPartSize(backendType) != null) {

            long maxPartSizeEncrypted = EncryptionHelper.getEncryptedSize(partSettings.getMaxPartSize(backendType), cipherBlockSize);

            // Steps down one cipher block at a time until the encrypted size no longer exceeds the
            // limit; for example, an encrypted size of 112 with a limit of 100 and a block size of
            // 16 becomes 96.
            while (maxPartSizeEncrypted > partSettings.getMaxPartSize(backendType)) {
                maxPartSizeEncrypted -= cipherBlockSize;
            }

            return maxPartSizeEncrypted;
        } else {
            throw new IllegalStateException(partSettings + " has neither max part size nor max num parts for " + backendType);
        }
    }

    private UploadStatus scheduleUpload(Upload uploadMetadata) {
        UploadStatus status = new UploadStatus(uploadMetadata);
        // The status is registered before submission. Transfer.call removes it when done, so
        // registering afterwards could leave a stale entry if a transfer finished very fast.
        mPendingTransfers.put(uploadMetadata.getTransferID(), status);
        ListenableFuture<Void> future = mFileUploadPool.submit(new Uploader(uploadMetadata, status));
        // The future is attached after submit, so the status can reach the running task only after
        // this line.
        status.setFuture(future);
        return status;
    }

    private DownloadStatus scheduleDownload(Download downloadMetadata) {
        DownloadStatus status = new DownloadStatus(downloadMetadata);
        mPendingTransfers.put(downloadMetadata.getTransferID(), status);
        ListenableFuture<Void> future = mFileDownloadPool.submit(new Downloader(downloadMetadata, status));
        status.setFuture(future);
        return status;
    }

    private void checkSupport(FileKey key) {
        // The check uses the key's storage, while the error message reports its backend type.
        if (!mBackend.supports(key.getStorage())) {
            throw new IllegalArgumentException("Unsupported backend type: " + key.getBackendType());
        }
    }
}
