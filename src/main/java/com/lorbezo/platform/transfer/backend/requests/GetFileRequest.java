/*
 * Describes a read of a stored file. It holds a required key, an optional inclusive byte range and
 * a progress listener, all set through chained with-methods. Without withRange the request covers
 * the whole file. validate checks the key and the range length. equals, hashCode and toString use
 * the key, start and end, but not the listener.
 */
package com.lorbezo.platform.transfer.backend.requests;

import com.lorbezo.platform.transfer.backend.TransferProgressListener;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;

public class GetFileRequest {
	private FileKey mKey;
	/**
	 * Start and end are boxed so that null can mean no range. withRange always sets both together.
	 */
	private Long mStart;
	private Long mEnd;
	/**
	 * This is the listener used when withListener is never called.
	 */
	private TransferProgressListener mListener = TransferProgressListener.NULL;

	/**
	 * Both bounds are inclusive, as getLength shows: start 0 and end 99 give 100 bytes.
	 */
	public GetFileRequest withRange(long start, long end) {
		mStart = start;
		mEnd = end;
		return this;
	}

	public GetFileRequest withListener(TransferProgressListener listener) {
		mListener = listener;
		return this;
	}

	public GetFileRequest withKey(FileKey key) {
		mKey = key;
		return this;
	}

	public boolean hasRange() {
		return mStart != null && mEnd != null;
	}

	public boolean isForWholeFile() {
		return !hasRange();
	}

	public FileKey getKey() {
		return mKey;
	}

	/**
	 * Throws NullPointerException when no key has been set.
	 */
	public StorageSettings getStorage() {
		return mKey.getStorage();
	}

	/**
	 * Unboxing throws NullPointerException if no range was set, so check hasRange first. The same
	 * holds for getEnd and getLength.
	 */
	public long getStart() {
		return mStart;
	}

	public long getEnd() {
		return mEnd;
	}

	/**
	 * Inclusive length is end - start + 1. For example, start 10 and end 19 give 10 bytes.
	 */
	public long getLength() {
		return mEnd - mStart + 1;
	}

	public TransferProgressListener getListener() {
		return mListener;
	}

	public void validate() {
		if (mKey == null) {
			throw new IllegalArgumentException("Must specify a file key");
		}
		// Only a length of zero or less is rejected. Start 5 and end 5 pass as a one-byte range,
		// while start 5 and end 4 give length 0 and throw.
		if (hasRange()) {
			if (getLength() <= 0) {
				throw new IllegalArgumentException("End (" + mEnd + ") must be greater than start (" + mStart + ")");
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof GetFileRequest)) return false;

		GetFileRequest that = (GetFileRequest) o;

		// Each field is compared null-safely. The listener is left out, so two requests that
		// differ only in listener are equal.
		if (mEnd != null ? !mEnd.equals(that.mEnd) : that.mEnd != null) return false;
		if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) return false;
		if (mStart != null ? !mStart.equals(that.mStart) : that.mStart != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the standard 31-multiplier combination over the same three fields as equals,
		// keeping the two consistent.
		int result = mKey != null ? mKey.hashCode() : 0;
		result = 31 * result + (mStart != null ? mStart.hashCode() : 0);
		result = 31 * result + (mEnd != null ? mEnd.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "GetFileRequest{" +
				"mEnd=" + mEnd +
				", mStart=" + mStart +
				", mKey=" + mKey +
				'}';
	}
}
