/*
 * Uploads a file with each split part written to disk first and then built by Part.splitInStorage.
 * A part may be created only when the transfer pool's queue has room and available storage exceeds
 * the part size plus MINIMUM_BUFFER. Queue depth is not bounded by storage, so getMaxQueuedParts
 * returns the fixed mMaxQueueableParts.
 */
package com.lorbezo.platform.transfer.manager;

import com.lorbezo.platform.transfer.models.Part;
import com.lorbezo.platform.transfer.models.Upload;
import com.lorbezo.platform.transfer.models.UploadStatus;
import com.lorbezo.platform.transfer.streams.SplitFileEvent;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class InStorageUploader extends Uploader {

	private static final Logger LOG = LoggerFactory.getLogger(InStorageUploader.class);

	InStorageUploader(Upload upload, UploadStatus status, FileTransferManager fileTransferManager) {
		super(upload, status, fileTransferManager);
	}

	@Override
	protected Part createPart(SplitFileEvent event) throws IOException {
		// The buffer is written before the Part is built, so a failed write surfaces as
		// IOException and no Part is returned.
		writeBufferToDisk(event);
		return Part.splitInStorage(event);
	}

	@Override
	protected int getMaxQueuedParts(long partLength) {
		return mMaxQueueableParts;
	}

	private void writeBufferToDisk(SplitFileEvent event) throws IOException {
		event.writeBufferToDisk();
	}

	@Override
	protected boolean isAbleToCreatePart(SplitFileEvent event) {
		long requiredStorage = event.getSize() + MINIMUM_BUFFER;
		boolean queueHasCapacity = doesQueueHaveCapacity();
		long availableStorage = mFileTransferManager.getRuntimeInfo().getAvailableStorage();
		// Strict comparison: with exactly requiredStorage bytes free the part is refused, and
		// createPartWhenAble waits and checks again.
		return queueHasCapacity && requiredStorage < availableStorage;
	}

	@Override
	void logFailingConditions(SplitFileEvent event) {
		LOG.warn("File : {}, Total storage : {}, Free storage : {}, Required storage : {}, Queue size : {}, Max Queue size : {}",
				mUpload.getDisplayName(), mFileTransferManager.getRuntimeInfo().getTotalAvailableStorage(),
				mFileTransferManager.getRuntimeInfo().getAvailableStorage(), event.getSize() + MINIMUM_BUFFER,
				mFileTransferManager.getTransferPool().getPoolSize(), mFileTransferManager.getTransferPool().getMaximumPoolSize());

	}

	@Override
	protected Logger getLog() {
		return LOG;
	}

}
