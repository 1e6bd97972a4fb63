/*
 * Uploads one Part to the storage backend as a retryable task, with AbstractPartTransfer calling
 * transfer(attempt). schedule skips a part that already has an ETag, counts its size as
 * transferred and returns a completed future. Otherwise schedule submits the task, but only while
 * the shared UploadStatus is Transferring. transfer checks that state again and sends the part
 * either as a whole file, when it is the only part, or as one part of a multipart upload. It then
 * stores the returned id as the part's ETag and frees the part's bytes and split file.
 * stopTransfer sets the shared status to Restarted, so any PartUploader sharing that status
 * refuses to schedule or transfer afterwards.
 */
package com.lorbezo.platform.transfer.manager;

import com.lorbezo.platform.transfer.CompletedFuture;
import com.lorbezo.platform.transfer.RetryStrategy;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.backend.TransferProgressListener;
import com.lorbezo.platform.transfer.backend.UploadedPart;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.models.AbstractTransferStatus;
import com.lorbezo.platform.transfer.models.Part;
import com.lorbezo.platform.transfer.models.Upload;
import com.lorbezo.platform.transfer.models.UploadStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PartUploader extends AbstractPartTransfer<UploadedPart> {

	private static final Logger LOG = LoggerFactory.getLogger(PartUploader.class);

	private final Upload mUpload;

	private final Part mPart;

	private final UploadStatus mStatus;

	private final StorageBackend mBackend;

	PartUploader(Upload upload, Part part, UploadStatus status, StorageBackend storageBackend, RetryStrategy retryStrategy) {
		super(upload.getTransferID(), retryStrategy);
		mUpload = upload;
		mPart = part;
		mStatus = status;
		mBackend = storageBackend;
	}

	Future<UploadedPart> schedule(ExecutorService pool) {
		// A non-null ETag marks a part finished in an earlier run, so it is reported as done
		// without any backend call.
		if (mPart.getETag() != null) {
			LOG.trace("Part {} has already been uploaded. ETag: {}", mPart.getPartNumber(), mPart.getETag());

			mStatus.addBytesTransferred(mPart.getSize());
			return new CompletedFuture<>(new UploadedPart(mPart.getPartNumber(), mPart.getETag()));
		} else {
			// The state is compared as a string against the Transferring name. Any other state,
			// such as Restarted after stopTransfer, throws instead of submitting the task.
			if (!mStatus.getState().equals(AbstractTransferStatus.State.Transferring.toString())) {
				LOG.warn("Upload was restarted hence part not scheduled : {}", mPart);
				throw new IllegalStateException(
						"Part not scheduled for upload as current transfer is " + mStatus.getState());
			}
			return pool.submit(this);
		}
	}

	@Override
	public UploadedPart transfer(int attempt) throws Exception {
		// Checked again here because the state can change between submission and execution, for
		// example when stopTransfer runs for another part of the same upload.
		if (!mStatus.getState().equals(AbstractTransferStatus.State.Transferring.toString())) {
			LOG.warn("Upload is {} hence part not scheduled : {}", mStatus.getState(), mPart);
			throw new IllegalStateException(
					"Part upload cancelled as current transfer is " + mStatus.getState());
		}

		UploadedPart result;


		if (mPart.isOnlyPart()) {
			result = uploadCompleteFile();
		} else {
			result = uploadPart();
		}


		// The ETag is set before cleanUp, so a later run treats this part as done through schedule
		// even though its bytes and split file are gone.
		mPart.setETag(result.getId());
		cleanUp();
		return result;
	}


	/**
	 * Marks the upload as restarted and cleans up this part. A later call to
	 * {@link PartUploader#transfer(int)} then fails before uploading anything.
	 */
	@Override
	public void stopTransfer(){
		mStatus.setState(AbstractTransferStatus.State.Restarted);
		cleanUp();
	}

	@Override
	public void cleanUp(){
		// Drops both possible upload sources. After this, uploadCompleteFile and uploadPart find
		// neither and throw FileNotFoundException.
		mPart.clearBytes();
		FileUtils.deleteQuietly(mPart.getSplitFile());

	}

	@Override
	protected Logger getLog() {
		return LOG;
	}

	/**
	 * Single-request upload used when the part is the whole file, so no multipart upload id is
	 * involved.
	 */
	private UploadedPart uploadCompleteFile()
			throws IOException {
		File file = mPart.getSplitFile();
		StoreFileRequest.Builder request = new StoreFileRequest.Builder()
				.withKey(mUpload.getKey())
				.withMetadata(mUpload.getFileMetadata().withMd5Hash(mPart.getMD5Hash()).withContentLength(mPart.getSize()))
				.withProgressListener(new TransferProgressListener() {
					@Override
					public void progressChanged(long bytesTransferred) {
						mStatus.addBytesTransferred(bytesTransferred);
					}
				});

		// The split file on disk is preferred over in-memory bytes. If neither is left, for
		// example after cleanUp, the upload fails with FileNotFoundException.
		if (file.exists()) {
			request = request.withSource(file);
		} else if (mPart.getBytes() != null) {
			request = request.withSource(mPart.getBytes());
		} else {
			throw new FileNotFoundException("File/byte array not found");
		}

		return mBackend.storeFile(request.build());
	}

	private UploadedPart uploadPart()
			throws IOException {

		File splitFile = mPart.getSplitFile();
		StorePartRequest.Builder request = new StorePartRequest.Builder()
				.withMultipartUploadId(mUpload.getMultipartUploadID())
				.withKey(mUpload.getKey())
				.withIsLastPart(mPart.isLast())
				.withMd5Hash(mPart.getMD5Hash())
				.withPartNumber(mPart.getPartNumber())
				.withPartSize(mPart.getSize())
				.withProgressListener(mStatus::addBytesTransferred);

		// Same source order as uploadCompleteFile: split file first, then in-memory bytes.
		if (splitFile.exists()) {
			request = request.withSource(splitFile);
		} else if (mPart.getBytes() != null) {
			request = request.withSource(mPart.getBytes());
		} else {
			throw new FileNotFoundException("Part file/byte array not found");
		}
		return mBackend.storePart(request.build());
	}

}
