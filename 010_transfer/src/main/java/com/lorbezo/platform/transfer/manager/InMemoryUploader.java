/*
 * Uploads a file with each split part held in memory, built by Part.splitInMemory. A part may be
 * created only when the transfer pool's queue has room and the JVM has enough headroom for the
 * part plus MINIMUM_BUFFER. Memory figures come from the manager's runtime info. getMaxQueuedParts
 * limits how many parts may be queued at once by the usable heap, capped at mMaxQueueableParts.
 */
package com.lorbezo.platform.transfer.manager;

import com.google.common.primitives.Ints;
import com.lorbezo.platform.transfer.TransferException;
import com.lorbezo.platform.transfer.models.Part;
import com.lorbezo.platform.transfer.models.Upload;
import com.lorbezo.platform.transfer.models.UploadStatus;
import com.lorbezo.platform.transfer.streams.SplitFileEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class InMemoryUploader extends Uploader {

	private static final Logger LOG = LoggerFactory.getLogger(InMemoryUploader.class);
	/**
	 * Share of usable memory that queued parts may fill when getMaxQueuedParts sizes the queue.
	 */
	private static final double LOAD_FACTOR = 0.75;

	InMemoryUploader(Upload upload, UploadStatus status, FileTransferManager fileTransferManager) {
		super(upload, status, fileTransferManager);

	}

	@Override
	protected Part createPart(SplitFileEvent event) {
		return Part.splitInMemory(event);
	}

	@Override
	protected boolean isAbleToCreatePart(SplitFileEvent event) {
		return doesQueueHaveCapacity() && hasEnoughMemory(event);
	}

	private boolean hasEnoughMemory(SplitFileEvent event) {
		long unallocatedMemory = getUnallocatedMemory();
		// Headroom adds memory the heap can still grow into to free space inside the current heap.
		// Example: max 4096 MB, total 1024 MB and free 200 MB give 3072 + 200 = 3272 MB. The
		// comparison below is strict, so headroom exactly equal to the requirement refuses the
		// part.
		long availableMemory = unallocatedMemory + mFileTransferManager.getRuntimeInfo().getFreeMemory();

		long requiredMemory = event.getSize() + MINIMUM_BUFFER;

		return availableMemory > requiredMemory;
	}

	@Override
	protected int getMaxQueuedParts(long partLength) {
		long usableMemory = mFileTransferManager.getRuntimeInfo().getMaxMemory() - MINIMUM_BUFFER;

		// The whole upload fails when not even one part fits beside the reserved buffer, instead
		// of returning zero parts.
		if (usableMemory < partLength) {
			throw new TransferException("Not enough memory for file transfer");
		}
		// Example: 1000 MB usable times 0.75 rounds to 750 MB, and with 100 MB parts integer
		// division gives 7. This is then capped at mMaxQueueableParts, so checkedCast only sees
		// values below an int.
		long parts = Math.round(usableMemory * LOAD_FACTOR) / partLength;
		return parts < mMaxQueueableParts ? Ints.checkedCast(parts) : mMaxQueueableParts;
	}

	@Override
	void logFailingConditions(SplitFileEvent event) {
		LOG.warn("File : {}, Unallocated memory : {}, Free memory : {}, Required memory : {}, Queue size : {}, Max Queue size : {}",
				mUpload.getDisplayName(), getUnallocatedMemory(), mFileTransferManager.getRuntimeInfo().getFreeMemory(), event.getSize() + MINIMUM_BUFFER,
				mFileTransferManager.getTransferPool().getPoolSize(), mFileTransferManager.getTransferPool().getMaximumPoolSize());

	}

	/**
	 * Memory the heap may still grow into: maximum heap minus the heap currently reserved.
	 */
	private long getUnallocatedMemory() {
		long maxMemory = mFileTransferManager.getRuntimeInfo().getMaxMemory();
		long totalMemory = mFileTransferManager.getRuntimeInfo().getTotalMemory();
		return maxMemory - totalMemory;
	}

	@Override
	protected Logger getLog() {
		return LOG;
	}

}
