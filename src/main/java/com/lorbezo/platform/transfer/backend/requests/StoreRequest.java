/*
 * Base for upload requests. It holds a StoreRequestSource built from either a File or a byte
 * array, plus a progress listener. Subclass Builders extend Builder and pass it to the protected
 * constructor, which rejects a missing source. Callers open the data with getInputStream and
 * release it with closeInputStream. Both calls go to the same source object.
 */
package com.lorbezo.platform.transfer.backend.requests;

import com.lorbezo.platform.transfer.backend.TransferProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Holds information needed to store a resource with the storage backend.
 */
public abstract class StoreRequest {

	private final StoreRequestSource mSource;
	private final TransferProgressListener mProgressListener;

	protected StoreRequest(Builder builder) {
		mSource = builder.mSource;
		mProgressListener = builder.mProgressListener;

		// The check runs after assignment, so every subclass build throws IllegalStateException
		// when neither withSource overload was called.
		if (mSource == null) {
			throw new IllegalStateException("must specify source file or provide byte array");
		}
	}

	protected static abstract class Builder {
		private StoreRequestSource mSource;
		/**
		 * This is the listener used when withProgressListener is never called. Passing null
		 * replaces it with null.
		 */
		private TransferProgressListener mProgressListener = TransferProgressListener.NULL;

		/**
		 * The two withSource overloads overwrite the same field, so the last call wins.
		 */
		public Builder withSource(File sourceFile) {
			mSource = StoreRequestSource.create(sourceFile);
			return this;
		}

		public Builder withSource(byte[] bytes) {
			mSource = StoreRequestSource.create(bytes);
			return this;
		}

		public Builder withProgressListener(TransferProgressListener progressListener) {
			mProgressListener = progressListener;
			return this;
		}

		public abstract StoreRequest build();
	}

	public InputStream getInputStream() throws IOException {
		return mSource.openStream();
	}

	/**
	 * Closes through the source that getInputStream opened from, so call it once reading is
	 * finished.
	 */
	public void closeInputStream() {
		mSource.closeStream();
	}

	public TransferProgressListener getProgressListener() {
		return mProgressListener;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		StoreRequest that = (StoreRequest) o;
		// Source and listener are compared null-safely. getClass equality keeps a StoreFileRequest
		// and a StorePartRequest from ever being equal.
		return Objects.equals(mSource, that.mSource) &&
				Objects.equals(mProgressListener, that.mProgressListener);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mSource, mProgressListener);
	}

}
