/*
 * Accepts upload and download requests, turns each into a persisted model with a random transfer
 * ID, and submits an Uploader or Downloader task to a file-level pool, returning a status that
 * tracks it. Part-level work from those tasks runs on a third, shared transfer pool reached
 * through the package-private getters, which also hand tasks the backend, part settings, cipher
 * provider, listener and retry strategies. Two concurrent maps track statuses and uploads by ID;
 * tasks remove their own entries when they end, while abandon, retry and shutdown read them to
 * cancel, reschedule or clean up.
 */
package com.lorbezo.platform.transfer.manager;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.lorbezo.platform.transfer.RetryStrategy;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.Download;
import com.lorbezo.platform.transfer.models.DownloadStatus;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.PropertiesModel;
import com.lorbezo.platform.transfer.models.TransferStatus;
import com.lorbezo.platform.transfer.models.Upload;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadStatus;
import com.lorbezo.platform.transfer.settings.FilePathEncodingSettings;
import com.lorbezo.platform.transfer.settings.PartSettings;
import com.lorbezo.platform.transfer.settings.TransferManagerSettings;
import com.lorbezo.platform.transfer.streams.CipherStreamProvider;
import com.lorbezo.platform.transfer.utils.RuntimeInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferManager {
    private static final Logger LOG = LoggerFactory.getLogger(FileTransferManager.class);

    private final StorageBackend mBackend;
    private File mStorageDir;
    private ListeningExecutorService mFileUploadPool;
    private ListeningExecutorService mFileDownloadPool;
    private ThreadPoolExecutor mTransferPool;
    private Map<String, TransferStatus> mPendingTransfers;
    private Map<String, Upload> mPendingUploads;
    private final PartSettings mUploadPartSettings;
    private final PartSettings mDownloadPartSettings;
    private CipherStreamProvider mCipherStreamProvider;
    private final TransferListener mTransferListener;
    private final RetryStrategy mRetryStrategy;
    private final RetryStrategy mQueueRetryStrategy;
    private final boolean mShutdownStorageBackend;
    private final RuntimeInfo mRuntimeInfo;
    private final FilePathEncodingSettings mFilePathEncodingSettings;

    public FileTransferManager(TransferManagerSettings<?> settings, StorageBackend backend) {
        this(settings, backend, false);
    }

    public FileTransferManager(TransferManagerSettings<?> settings) {
        this(settings, null, true);
    }

    /**
     * When buildBackend is true the backend is created from the settings and owned here, so
     * shutdown also shuts it down; an injected backend is left to its caller.
     */
    private FileTransferManager(TransferManagerSettings<?> settings, StorageBackend backend, boolean buildBackend) {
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
        mFilePathEncodingSettings = settings.getFilePathEncodingSettings();
        // Download state is kept here as one <transferID>.properties file per transfer, which
        // abandon and retry use to find downloads.
        mStorageDir = settings.getTempDirectory();
        if (!mStorageDir.exists()) {
            mStorageDir.mkdirs();
        }
        LOG.debug("File Upload Threads: {}", settings.getFileUploadThreads());
        LOG.debug("File Download Threads: {}", settings.getFileDownloadThreads());
        LOG.debug("Transfer Threads: {}", settings.getTransferThreads());
        LOG.debug("Upload Part Settings: {}", settings.getUploadPartSettings());
        LOG.debug("Download Part Settings: {}", settings.getDownloadPartSettings());
        // Separate pools keep file-level tasks, which wait on their parts, from holding the
        // threads those parts need to run.
        mFileUploadPool = MoreExecutors.listeningDecorator(
                Executors.newFixedThreadPool(settings.getFileUploadThreads()));
        mFileDownloadPool = MoreExecutors.listeningDecorator(
                Executors.newFixedThreadPool(settings.getFileDownloadThreads()));
        // Core and maximum sizes match and the queue is unbounded, so the thread count stays fixed
        // and extra part tasks wait in the queue; the zero keep-alive never takes effect.
        mTransferPool = new ThreadPoolExecutor(
                settings.getTransferThreads(),
                settings.getTransferThreads(),
                0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        // Concurrent maps are needed because task threads remove entries from their finally blocks
        // while callers read and write them.
        mPendingTransfers = new ConcurrentHashMap<>();
        mPendingUploads = new ConcurrentHashMap<>();
        mCipherStreamProvider = settings.getCipherStreamProvider();
        LOG.debug("Using {} for crypto", mCipherStreamProvider.getClass().getSimpleName());
        mTransferListener = settings.getTransferListener();
        mRetryStrategy = settings.getRetryStrategy();
        mQueueRetryStrategy = settings.getQueueRetryStrategy();
        mRuntimeInfo = settings.getRuntimeInfo();
    }

    public void shutdown(boolean deletePendingTransfers) {
        // The finally block shuts the pools down even if abandoning a transfer throws; shutdownNow
        // interrupts running tasks rather than waiting for them.
        try {
            if (deletePendingTransfers) {
                /* Since abandon() can remove entries from mPendingTransfers, we need to copy the keys. */
                Set<String> transfers = new HashSet<>(mPendingTransfers.keySet());
                for (String transferId : transfers) {
                    abandon(transferId);
                }
                // Clears entries that were added after the key snapshot was taken.
                mPendingTransfers.clear();
            }
        } finally {
            mFileUploadPool.shutdownNow();
            mFileDownloadPool.shutdownNow();
            mTransferPool.shutdownNow();

            LOG.trace("Thread pools have been shut down.");
            if (mShutdownStorageBackend) {
                mBackend.shutdown();
            }
        }
    }

    public void abandon(String transferID) {
        TransferStatus status = mPendingTransfers.get(transferID);
        // A running transfer is cancelled before its files are removed.
        if (status != null && !status.isDone()) {
            LOG.debug("Cancelling in-progress transfer prior to deletion.");
            status.cancel();
        }
        File transferFile = new File(mStorageDir, transferID + ".properties");
        // Uploads are found in memory and downloads only through their properties file; for an ID
        // matching neither, only the cancel and status removal happen.
        if (mPendingUploads.containsKey(transferID)) {
            Upload upload = mPendingUploads.get(transferID);
            // The backend abort runs only when isValid returns true, while the local upload state
            // is deleted either way.
            if (upload.isValid()) {
                LOG.debug("Abandoning multipart upload. Local ID: {}, S3 upload ID: {}", upload.getTransferID(), upload.getMultipartUploadID());
                mBackend.abortUpload(upload.getKey(), upload.getMultipartUploadID());
            }
            upload.delete();
        } else if (PropertiesModel.isInstanceOf(transferFile, Download.class)) {
            Download download = new Download(transferFile);
            download.delete();
            // Besides the saved state, the file at the download's destination path is deleted too.
            FileUtils.deleteQuietly(download.getDownloadFile());
        }
        mPendingTransfers.remove(transferID);
    }

    public TransferStatus retry(String transferID) {
        TransferStatus status = mPendingTransfers.get(transferID);
        // A transfer that is still running is handed back instead of being scheduled a second
        // time.
        if (status != null && !status.isDone()) {
            LOG.debug("Transfer {} is still running. Returning existing transfer.", transferID);
            return status;
        }
        File transferFile = new File(mStorageDir, transferID + ".properties");
        if (mPendingUploads.containsKey(transferID)) {
            Upload u = mPendingUploads.get(transferID);
            // Rescheduling creates a new status and task from the same model; null means no upload
            // or download is known under this ID.
            return scheduleUpload(u);
        } else if (PropertiesModel.isInstanceOf(transferFile, Download.class)) {
            Download d = new Download(transferFile);
            return scheduleDownload(d);
        }
        return null;
    }

    public TransferStatus download(String localPath, FileKey sourceKey, String encryptionKey) {
        checkSupport(sourceKey);
        String downloadID = UUID.randomUUID().toString();
        // The random ID also names the properties file, and saving it before scheduling lets retry
        // and abandon find the download at once.
        File propertiesFile = new File(mStorageDir, downloadID + ".properties");
        File destinationFile = new File(localPath);
        Download download = new Download(sourceKey, propertiesFile, downloadID, destinationFile, encryptionKey);
        download.save();
        return scheduleDownload(download);
    }

    public TransferStatus upload(String localPath, UploadKey destinationKey, String encryptionKey, boolean inMemory) {
        checkSupport(destinationKey);
        File f = new File(localPath);
        if (!f.exists()) {
            throw new IllegalArgumentException("The specified path does not exist on disk: " + localPath);
        }
        LOG.debug("Uploading {} to {}", localPath, destinationKey);
        boolean shouldEncodeFilePath = mFilePathEncodingSettings.shouldUrlEncodeFilePaths(destinationKey.getBackendType());
        String transferID = UUID.randomUUID().toString();
        Upload upload = new Upload(destinationKey, mStorageDir, transferID, f, encryptionKey, inMemory, shouldEncodeFilePath);
        // Registered before scheduling so abandon and retry can find the upload while it runs.
        mPendingUploads.put(transferID, upload);
        return scheduleUpload(upload);
    }

    StorageBackend getBackend() {
        return mBackend;
    }

    ThreadPoolExecutor getTransferPool() {
        return mTransferPool;
    }

    PartSettings getUploadPartSettings() {
        return mUploadPartSettings;
    }

    PartSettings getDownloadPartSettings() {
        return mDownloadPartSettings;
    }

    CipherStreamProvider getCipherStreamProvider() {
        return mCipherStreamProvider;
    }

    TransferListener getTransferListener() {
        return mTransferListener;
    }

    RetryStrategy getRetryStrategy() {
        return mRetryStrategy;
    }

    RetryStrategy getQueueRetryStrategy() {
        return mQueueRetryStrategy;
    }

    RuntimeInfo getRuntimeInfo() {
        return mRuntimeInfo;
    }

    /**
     * Called from each task's finally block, after success and failure alike.
     */
    void removeTransferFromPendingTransfersAndUploads(String transferId) {
        mPendingTransfers.remove(transferId);
        mPendingUploads.remove(transferId);
    }

    private UploadStatus scheduleUpload(Upload uploadMetadata) {
        UploadStatus status = new UploadStatus(uploadMetadata);
        // The status goes into the map before the task is submitted; otherwise a task that
        // finished at once could remove its entry first and leave a stale one behind.
        mPendingTransfers.put(uploadMetadata.getTransferID(), status);
        ListenableFuture<Void> future = mFileUploadPool.submit(getUploader(uploadMetadata, status));
        // Until the future is set the status holds none, although the task may already be running.
        status.setFuture(future);
        return status;
    }

    private Uploader getUploader(Upload upload, UploadStatus status) {
        // The inMemory flag passed to upload picks the uploader implementation.
        if (upload.isInMemory()) {
            return new InMemoryUploader(upload, status, this);
        } else {
            return new InStorageUploader(upload, status, this);
        }
    }

    private DownloadStatus scheduleDownload(Download downloadMetadata) {
        DownloadStatus status = new DownloadStatus(downloadMetadata);
        // Same ordering as scheduleUpload: registered before submit, so the task's own removal
        // cannot run first.
        mPendingTransfers.put(downloadMetadata.getTransferID(), status);
        ListenableFuture<Void> future = mFileDownloadPool.submit(new Downloader(downloadMetadata, status, this));
        status.setFuture(future);
        return status;
    }

    private void checkSupport(FileKey key) {
        // Checked before any ID, file or map entry is created, so an unsupported key leaves no
        // state behind.
        if (!mBackend.supports(key.getStorage())) {
            throw new IllegalArgumentException("Unsupported backend type: " + key.getBackendType());
        }
    }
}
