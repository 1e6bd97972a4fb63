/*
 * Uploads a local file or zipped directory in parts. doTransfer sizes parts once, may start a
 * multipart upload, and streams the file through encryption into a splitter that raises one
 * SplitFileEvent per part. It then waits on every part future before completing the multipart
 * upload. Subclasses decide where parts live (createPart), when a part may be created
 * (isAbleToCreatePart) and how many may be queued (getMaxQueuedParts). Each part goes to a
 * PartUploader on the shared transfer pool. Part creation waits in a retry loop until the subclass
 * allows it, which holds back reading of the file while the pool is busy. Part length, queue limit
 * and IV are stored on the Upload and reused when already set.
 */
package com.lorbezo.platform.transfer.manager;

import com.google.common.base.Preconditions;
import com.lorbezo.platform.transfer.EncryptionHelper;
import com.lorbezo.platform.transfer.FileHelper;
import com.lorbezo.platform.transfer.PartTransferFailureException;
import com.lorbezo.platform.transfer.TransferException;
import com.lorbezo.platform.transfer.TransferRateTimer;
import com.lorbezo.platform.transfer.backend.UploadedPart;
import com.lorbezo.platform.transfer.events.TransferEvent;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.AbstractTransferStatus;
import com.lorbezo.platform.transfer.models.Part;
import com.lorbezo.platform.transfer.models.Upload;
import com.lorbezo.platform.transfer.models.UploadStatus;
import com.lorbezo.platform.transfer.streams.EncryptedUploadStream;
import com.lorbezo.platform.transfer.streams.SplitFileEvent;
import com.lorbezo.platform.transfer.streams.SplitFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

abstract class Uploader extends AbstractTransfer<Void> {

	/**
	 * 100 << 20 is 100 MiB, reserved on top of each part's size when subclasses check memory or
	 * storage.
	 */
	static final long MINIMUM_BUFFER = 100 << 20;
	protected final Upload mUpload;
	protected final UploadStatus mStatus;
	protected final int mMaxQueueableParts ;

	protected final Optional<Integer> mMaxNumParts;

	Uploader(Upload upload, UploadStatus status, FileTransferManager fileTransferManager) {
		super(upload.getTransferID(), fileTransferManager);
		mUpload = upload;
		mStatus = status;
		// Upper bound for getMaxQueuedParts. Example: a pool of at most 8 threads gives 16.
		mMaxQueueableParts = mFileTransferManager.getTransferPool().getMaximumPoolSize() * 2;
		mMaxNumParts = mFileTransferManager.getUploadPartSettings().getMaxNumParts(mUpload.getBackendType());
	}

	@Override
	public Void doTransfer(TransferRateTimer timer, int attempt) throws Exception {
		// Progress starts from zero on each attempt because PartUploader.schedule counts parts
		// already uploaded in an earlier run as transferred again.
		mStatus.resetProgress();
		getLog().info("Upload started: {} using {}", mUpload.getKey(), mUpload.isInMemory() ? "memory" : "storage");
		mStatus.setState(AbstractTransferStatus.State.Transferring);

		// The IV is created once and kept on the Upload, so a retry reuses it. Its length is also
		// passed into the part size computation below.
		if (mUpload.getIV() == null) {
			mUpload.setIV(EncryptionHelper.createInitializationVector());
		}

		// A zero part length means this upload has not been sized yet. Once it is set, retries
		// keep the same part length and queue limit.
		if (mUpload.getPartLength() == 0) {

			long partLength = getPartSize(mFileTransferManager.getUploadPartSettings(), mUpload.getBackendType(),FileUtils.sizeOf(mUpload.getLocal()), mUpload.getIV().length);
			int maxQueueableParts = getMaxQueuedParts(partLength);

			mUpload.setMaxQueuedParts(maxQueueableParts);
			mUpload.setPartLength(partLength);

			getLog().info("Upload part size set to : {}", partLength);
			getLog().info("Upload max queueable parts set to : {}", maxQueueableParts);
		}

		if (mUpload.canInitiateMultipartUpload()) {
			initiateMultipartUpload();
		}

		List<Future<UploadedPart>> parts = new ArrayList<>();
		splitFile(parts);
		List<UploadedPart> etags = waitForUpload(parts);
		// Only a multipart upload needs the completion call with the collected ETags. A
		// single-part upload is finished by its storeFile request.
		if (mUpload.getMultipartUploadID() != null) {
			mFileTransferManager.getBackend().completeMultipartUpload(mUpload.getMultipartUploadID(), mUpload.getKey(), etags);
		}
		TransferRateTimer.Rate rate = timer.stop(mUpload.getUploadSize());
		getLog().info("Upload complete ({}): {}", rate, mUpload.getKey());
		// Reached only when every part succeeded and the size check in splitFile passed. Any
		// exception above skips this delete.
		mUpload.delete();
		return null;
	}

	protected abstract int getMaxQueuedParts(long partLength);

	@Override
	protected void notifyFinished(TransferListener transferListener) {
		transferListener.uploadFinished(new TransferEvent(mUpload.getTransferID(), mUpload.getKey()));

	}

	@Override
	protected void notifyStarted(TransferListener transferListener) {
		transferListener.uploadStarted(new TransferEvent(mUpload.getTransferID(), mUpload.getKey()));

	}

	protected abstract Part createPart(SplitFileEvent event) throws IOException;

	protected abstract boolean isAbleToCreatePart(SplitFileEvent event);

	abstract void logFailingConditions(SplitFileEvent event);

	/**
	 * Counts running and queued tasks of the whole shared pool, not just this upload's parts.
	 * Example: with a limit of 16, 10 active and 6 queued give 16 > 16, which is false, so no part
	 * is created yet.
	 */
	boolean doesQueueHaveCapacity() {
		int activeCount = mFileTransferManager.getTransferPool().getActiveCount();
		int currentQueueSize = mFileTransferManager.getTransferPool().getQueue().size();
		return mUpload.getMaxQueuedParts() > activeCount + currentQueueSize;
	}

	/**
	 * Sleeps for the queue retry strategy's delay, or throws TransferException once the strategy
	 * gives up. An interrupt is restored on the thread and turned into InterruptedIOException, so
	 * it passes through the IOException-only signature of createPartWhenAble.
	 */
	private void retryPart(int attempt) throws InterruptedIOException {
		if (!mFileTransferManager.getQueueRetryStrategy().shouldRetry(attempt, null)) {
			getLog().error("Failed to queue part after {} attempts", attempt);
			getLog().debug("Queue Size : {}", mFileTransferManager.getTransferPool().getQueue().size());
			throw new TransferException("Unable to queue part");
		} else {
			long delay = mFileTransferManager.getQueueRetryStrategy().delay(attempt);
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new InterruptedIOException();
			}
		}
	}

	private void initiateMultipartUpload() {
		getLog().trace("Requesting multipart Upload ID for {}, key: {}", mUpload.getDisplayName(), mUpload.getKey());
		String uploadId = mFileTransferManager.getBackend().startMultipartUpload(mUpload.getKey(), mUpload.getFileMetadata());
		mUpload.setMultipartUploadID(uploadId);
	}

	/**
	 * Collects results in submission order. The first failed part cancels every future, which does
	 * nothing to futures already done, and its cause is wrapped in PartTransferFailureException.
	 * Because the loop then breaks, at most one error is collected.
	 */
	private List<UploadedPart> waitForUpload(List<Future<UploadedPart>> parts) throws InterruptedException {
		List<UploadedPart> etags = new ArrayList<>();
		List<Throwable> errors = new ArrayList<>();
		for (Future<UploadedPart> future : parts) {
			try {
				etags.add(future.get());
			} catch (InterruptedException e) {
				getLog().info("Wait for upload was interrupted. Cancelling the rest of the parts");
				// cancel(true) interrupts part tasks that are still running before the interrupt
				// is rethrown.
				cancelAllParts(parts);
				throw e;
			} catch (ExecutionException e) {
				errors.add(e.getCause());
				cancelAllParts(parts);
				break;
			}
		}
		if (!errors.isEmpty()) {
			throw new PartTransferFailureException(errors);
		}
		return etags;
	}

	private void cancelAllParts(List<Future<UploadedPart>> parts) {
		for (Future<UploadedPart> p : parts) {
			getLog().info("Canceling part : {}", p);
			p.cancel(true);
		}
	}

	private void splitFile(List<Future<UploadedPart>> parts) throws IOException {
		File partsDirectory = mUpload.getPartsDirectory();
		// Only storage-backed uploads need the parts directory. In-memory uploads skip creating
		// it.
		if (!partsDirectory.exists() && !mUpload.isInMemory()) {
			if (!partsDirectory.mkdirs()) {
				throw new IOException("Unable to create the directory " + partsDirectory.getAbsolutePath());
			}
		}

		SplitFileOutputStream splitStream = new SplitFileOutputStream(mUpload.getPartsDirectory(), mUpload.getTransferID(), mUpload.getPartLength(), (event) -> {
			Part p;

			try {
				p = createPartWhenAble(event);

				String errorMessage = String.format("Part %s is illegal", p);
				// Part numbers start at 1 and may not exceed the backend's maximum when one is
				// configured. A violation is handled like any other creation failure in the catch
				// below.
				Preconditions.checkArgument(p.getPartNumber() >= 1, errorMessage);
				mMaxNumParts.ifPresent(maxNumParts ->
						Preconditions.checkArgument(p.getPartNumber() <= maxNumParts, errorMessage));
			} catch (TransferException | IOException | IllegalArgumentException e) {
				// Logs the resource figures that refused the part, cancels parts already scheduled
				// and deletes the Upload before rethrowing.
				logFailingConditions(event);
				cancelAllParts(parts);
				mUpload.delete();
				getLog().warn("An error occured while creating a part", e);
				throw e;
			}

			// Starts a multipart upload at the first part that is not the only part, in case
			// doTransfer did not start one already.
			if (mUpload.getMultipartUploadID() == null && !p.isOnlyPart()) {
				initiateMultipartUpload();
			}

			// A part is scheduled only when it can be sent, either inside a multipart upload or as
			// the single whole-file request.
			if (mUpload.getMultipartUploadID() != null || p.isOnlyPart()) {
				PartUploader uploader = new PartUploader(mUpload, p, mStatus, mFileTransferManager.getBackend(), mFileTransferManager.getRetryStrategy());
				Future<UploadedPart> future = uploader.schedule(mFileTransferManager.getTransferPool());
				parts.add(future);
			}

		});

		EncryptedUploadStream uploadStream = new EncryptedUploadStream(mUpload, mFileTransferManager.getCipherStreamProvider(), splitStream);
		OutputStream out = uploadStream;
		try {
			if (mUpload.isZippable()) {
				out = new ZipOutputStream(out);
				FileHelper.zip(mUpload.getLocal(), (ZipOutputStream) out);
			} else {
				FileUtils.copyFile(mUpload.getLocal(), out);
			}
		} finally {
			// The counts and digest below are read only after this close. When zipping,
			// ZipOutputStream's close also writes the archive's closing records and closes the
			// stream beneath it.
			out.close();
		}
		getLog().info("Decrypted size: {}", uploadStream.decryptedByteCount());
		mUpload.setDecryptedSize(uploadStream.decryptedByteCount());
		String sha512 = uploadStream.sha512HexDigest();
		getLog().info("SHA-512 Digest: {}", sha512);
		mUpload.setDecryptedContentSha512(sha512);

		// Compares the encrypted byte count with the size the Upload expects. A mismatch fails the
		// attempt even though all parts have already been scheduled.
		if (mUpload.getUploadSize() != uploadStream.encryptedByteCount()) {
			throw new IllegalStateException(String.format("Expected upload size for %s is %s but was %s.",
					mUpload.getKey(), mUpload.getUploadSize(), uploadStream.encryptedByteCount()));
		}
	}

	/**
	 * Keeps trying until the subclass allows the part. Each refused check counts as one attempt
	 * and sleeps in retryPart, which throws once the queue retry strategy gives up. A null from
	 * createPart is retried the same way.
	 */
	private Part createPartWhenAble(SplitFileEvent event) throws IOException {
		Part p = null;
		int attempt = 0;
		while (p == null) {
			attempt++;
			if (isAbleToCreatePart(event)) {

				p = createPart(event);
			}
			if (p == null) {
				retryPart(attempt);
			}


		}
		return p;
	}
}
