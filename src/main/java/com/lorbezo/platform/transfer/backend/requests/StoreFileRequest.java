/*
 * Immutable request to upload one whole file. It adds an UploadKey and FileMetadata to the source
 * and progress listener inherited from StoreRequest. Builder.build first requires a key and
 * metadata and has the metadata check its upload properties. Only then does the StoreRequest
 * constructor reject a missing source. So when both key and source are missing, the key error is
 * thrown.
 */
package com.lorbezo.platform.transfer.backend.requests;

import com.lorbezo.platform.transfer.backend.FileMetadata;
import com.lorbezo.platform.transfer.backend.TransferProgressListener;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.UploadKey;

import java.io.File;
import java.util.Objects;

/**
 * Holds information needed to store a file with the storage backend.
 */
public final class StoreFileRequest extends StoreRequest {

	private final UploadKey mKey;
	private final FileMetadata mMetadata;

	private StoreFileRequest(Builder builder) {
		super(builder);
		mKey = builder.mKey;
		mMetadata = builder.mMetadata;
	}

	/**
	 * Each inherited setter is overridden only to return this Builder type, so chains can continue
	 * into withKey and withMetadata.
	 */
	public static final class Builder extends StoreRequest.Builder {
		private UploadKey mKey;
		private FileMetadata mMetadata;

		public Builder withKey(UploadKey key) {
			mKey = key;
			return this;
		}

		public Builder withMetadata(FileMetadata metadata) {
			mMetadata = metadata;
			return this;
		}

		@Override
		public Builder withSource(File sourceFile) {
			// The cast always holds because the parent setter returns this, which is a
			// StoreFileRequest.Builder.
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
		public StoreFileRequest build() {
			// Validation runs before construction, so key and metadata errors come before the
			// missing-source check.
			validate();
			return new StoreFileRequest(this);
		}

		private void validate() {
			if (mKey == null) {
				throw new IllegalStateException("must specify file key");
			}
			if (mMetadata == null) {
				throw new IllegalStateException("must specify file metadata");
			}
			// FileMetadata decides what it requires for an upload. Its exception passes out of
			// build().
			mMetadata.validatePropertiesForUpload();
		}
	}

	public UploadKey getKey() {
		return mKey;
	}

	/**
	 * Never fails on a built request, because build requires a key.
	 */
	public StorageSettings getStorage() {
		return mKey.getStorage();
	}

	public FileMetadata getMetadata() {
		return mMetadata;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// super.equals compares source and listener, so a listener difference alone makes two
		// requests unequal.
		if (!super.equals(o)) return false;
		StoreFileRequest that = (StoreFileRequest) o;
		return Objects.equals(mKey, that.mKey) &&
				Objects.equals(mMetadata, that.mMetadata);
	}

	@Override
	public int hashCode() {
		// Includes super.hashCode so that hashing agrees with equals.
		return Objects.hash(super.hashCode(), mKey, mMetadata);
	}

	/**
	 * The source and listener are left out of this text.
	 */
	@Override
	public String toString() {
		return "StoreFileRequest{" +
				"mKey=" + mKey +
				", mMetadata=" + mMetadata +
				'}';
	}

}
