/*
 * Request body describing a multipart upload: storage settings and remote path taken from a file
 * key, plus an initialization vector and a content type. Equality and hashing cover all four
 * fields.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.Objects;

public class MultipartUpload extends TransferModel {
    @JsonProperty("storage")
    private StorageSettings<?> mStorage;
    @JsonProperty("path")
    private RemotePath mPath;
    @JsonProperty("iv")
    private String mIv;
    @JsonProperty("contentType")
    private String mContentType;

    @SuppressWarnings("unused")
    MultipartUpload() {
    }

    /**
     * Storage and path are stored as the key returns them. A null iv or content type throws
     * NullPointerException before the object exists.
     */
    public MultipartUpload(FileKey<?> fileKey, String iv, String contentType) {
        mStorage = fileKey.getStorage();
        mPath = fileKey.getRemotePath();
        mIv = Objects.requireNonNull(iv);
        mContentType = Objects.requireNonNull(contentType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than getClass lets a subclass instance equal a base instance with the
        // same four fields.
        if (!(o instanceof MultipartUpload)) return false;
        final MultipartUpload that = (MultipartUpload) o;
        return Objects.equals(mStorage, that.mStorage) &&
                Objects.equals(mPath, that.mPath) &&
                Objects.equals(mIv, that.mIv) &&
                Objects.equals(mContentType, that.mContentType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStorage, mPath, mIv, mContentType);
    }
}
