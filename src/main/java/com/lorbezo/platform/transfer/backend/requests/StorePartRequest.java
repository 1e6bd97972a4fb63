/*
 * Immutable request to upload one part of a multipart upload. It carries the upload id, key, part
 * number, part size, MD5 hash and last-part flag, plus the source and listener from StoreRequest.
 * Builder.build requires the id, key, hash, number and size, and then the StoreRequest constructor
 * requires a source. The last-part flag is optional and defaults to false. equals and hashCode
 * cover every field, with source and listener compared through the superclass.
 */
package com.lorbezo.platform.transfer.backend.requests;

import com.lorbezo.platform.transfer.backend.TransferProgressListener;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.UploadKey;

import java.io.File;
import java.util.Objects;

/**
 * Holds information needed to store a resource with the storage backend.
 */
public final class StorePartRequest extends StoreRequest {
	private final String mMultipartUploadId;
	private final UploadKey mKey;
	private final boolean mIsLastPart;
	private final String mMd5Hash;
	/**
	 * The two numeric fields are primitives here. The builder's boxed values are proven non-null
	 * by validate before this constructor unboxes them, so unboxing cannot throw.
	 */
	private final int mPartNumber;
	private final long mPartSize;

	private StorePartRequest(Builder builder) {
		super(builder);
		mMultipartUploadId = builder.mMultipartUploadId;
		mKey = builder.mKey;
		mIsLastPart = builder.mIsLastPart;
		mMd5Hash = builder.mMd5Hash;
		mPartNumber = builder.mPartNumber;
		mPartSize = builder.mPartSize;
	}

	public static final class Builder extends StoreRequest.Builder {
		private String mMultipartUploadId;
		private UploadKey mKey;
		/**
		 * Callers set this only when it should be true.
		 */
		private boolean mIsLastPart = false;
		private String mMd5Hash;
		/**
		 * Boxed so validate can tell a missing value from 0. There is no range check, so zero or
		 * negative part numbers and sizes are accepted.
		 */
		private Integer mPartNumber;
		private Long mPartSize;

		public Builder withMultipartUploadId(String multipartUploadId) {
			mMultipartUploadId = multipartUploadId;
			return this;
		}

		public Builder withKey(UploadKey key) {
			mKey = key;
			return this;
		}

		public Builder withIsLastPart(boolean isLastPart) {
			mIsLastPart = isLastPart;
			return this;
		}

		public Builder withMd5Hash(String md5Hash) {
			mMd5Hash = md5Hash;
			return this;
		}

		public Builder withPartSize(long partSize) {
			mPartSize = partSize;
			return this;
		}

		public Builder withPartNumber(int partNumber) {
			mPartNumber = partNumber;
			return this;
		}

		/**
		 * These overrides narrow the return type so chains can continue into the part-specific
		 * setters. The casts hold because the parent setters return this.
		 */
		@Override
		public Builder withSource(File sourceFile) {
			return (Builder) super.withSource(sourceFile);
		}

		@Override
		public Builder withSource(byte[] bytes) {
			return (Builder) super.withSource(bytes);
		}

		@Override
		public Builder withProgressListener(TransferProgressListener progressListener) {
			return (Builder) super.withProgressListener(progressListener);
		}

		@Override
		public StorePartRequest build() {
			// Validation runs before construction, which is what makes the unboxing in the
			// constructor safe.
			validate();
			return new StorePartRequest(this);
		}

		/**
		 * Checks are for presence only. The hash format and the numeric values are not examined,
		 * and the part size is not compared with the source length.
		 */
		private void validate() {
			if (mMultipartUploadId == null) {
				throw new IllegalStateException("must specify upload id");
			}
			if (mKey == null) {
				throw new IllegalStateException("must specify file key");
			}
			if (mMd5Hash == null) {
				throw new IllegalStateException("must specify md5 hash");
			}
			if (mPartNumber == null) {
				throw new IllegalStateException("must specify part number");
			}
			if (mPartSize == null) {
				throw new IllegalStateException("must specify part size");
			}
		}
	}

	public String getMultipartUploadId() {
		return mMultipartUploadId;
	}

	public UploadKey getKey() {
		return mKey;
	}

	public StorageSettings getStorage() {
		return mKey.getStorage();
	}

	public boolean isLastPart() {
		return mIsLastPart;
	}

	public String getMd5Hash() {
		return mMd5Hash;
	}

	public int getPartNumber() {
		return mPartNumber;
	}

	public long getPartSize() {
		return mPartSize;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		StorePartRequest that = (StorePartRequest) o;
		// Primitive fields are compared with ==, and the others null-safely. super.equals has
		// already compared source and listener.
		return mIsLastPart == that.mIsLastPart &&
				mPartNumber == that.mPartNumber &&
				mPartSize == that.mPartSize &&
				Objects.equals(mMultipartUploadId, that.mMultipartUploadId) &&
				Objects.equals(mKey, that.mKey) &&
				Objects.equals(mMd5Hash, that.mMd5Hash);
	}

	@Override
	public int hashCode() {
		// Objects.hash boxes the primitives. Including super.hashCode keeps hashing consistent
		// with equals.
		return Objects.hash(super.hashCode(), mMultipartUploadId, mKey, mIsLastPart, mMd5Hash, mPartNumber, mPartSize);
	}

	@Override
	public String toString() {
		// Source and listener are left out, while the string fields are shown in quotes.
		return "StorePartRequest{" +
				"mMultipartUploadId='" + mMultipartUploadId + '\'' +
				", mKey=" + mKey +
				", mIsLastPart=" + mIsLastPart +
				", mMd5Hash='" + mMd5Hash + '\'' +
				", mPartNumber=" + mPartNumber +
				", mPartSize=" + mPartSize +
				'}';
	}
}
