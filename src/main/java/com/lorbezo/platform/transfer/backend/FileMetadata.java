/*
 * Mutable holder for a stored file's IV, content length, MIME type, MD5 hash and last-modified
 * date. It is filled in through chained with-setters that change this instance and return it.
 * Equality and hashing cover all five fields.
 */
package com.lorbezo.platform.transfer.backend;

import java.util.Date;

public class FileMetadata {

    private String mIV;
    /**
     * The length defaults to 0 when never set, and equals and hashCode treat that like any other
     * length.
     */
    private long mContentLength;
    private String mMimetype;
    private String mMd5;
    private Date mLastModified;

    public String getIV() {
        return mIV;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public String getMimeType() {
        return mMimetype;
    }

    public String getMd5Hash() {
        return mMd5;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    /**
     * Each with-setter mutates this instance in place rather than copying it, so a shared instance
     * changes for every holder.
     */
    public FileMetadata withIV(String iv) {
        mIV = iv;
        return this;
    }

    public FileMetadata withContentLength(long contentLength) {
        mContentLength = contentLength;
        return this;
    }

    public FileMetadata withMimetype(String mimetype) {
        mMimetype = mimetype;
        return this;
    }

    public FileMetadata withMd5Hash(String md5) {
        mMd5 = md5;
        return this;
    }

    public FileMetadata withLastModified(Date lastModified) {
        mLastModified = lastModified;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileMetadata)) return false;

        FileMetadata that = (FileMetadata) o;

        if (mContentLength != that.mContentLength) return false;
        if (mIV != null ? !mIV.equals(that.mIV) : that.mIV != null) return false;
        if (mMd5 != null ? !mMd5.equals(that.mMd5) : that.mMd5 != null) return false;
        if (mMimetype != null ? !mMimetype.equals(that.mMimetype) : that.mMimetype != null) return false;
        if (mLastModified != null ? !mLastModified.equals(that.mLastModified) : that.mLastModified != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mIV != null ? mIV.hashCode() : 0;
        // The 64-bit length is folded into 32 bits by XOR of its two halves; for example, a length
        // of 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
        result = 31 * result + (int) (mContentLength ^ (mContentLength >>> 32));
        result = 31 * result + (mMimetype != null ? mMimetype.hashCode() : 0);
        result = 31 * result + (mMd5 != null ? mMd5.hashCode() : 0);
        result = 31 * result + (mLastModified != null ? mLastModified.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FileMetadata{" +
                "mIV='" + mIV + '\'' +
                ", mContentLength=" + mContentLength +
                ", mMimetype='" + mMimetype + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mLastModified='" + mLastModified + '\'' +
                '}';
    }

    /**
     * Before an upload, IV, MD5 and MIME type must be non-null. They are checked in that order, so
     * the first missing one names the exception. Content length and last-modified are not checked,
     * so a length of 0 passes.
     */
    public void validatePropertiesForUpload() {
        if (mIV == null) {
            throw new IllegalArgumentException("Null iv before upload");
        }
        if (mMd5 == null) {
            throw new IllegalArgumentException("Null md5 before upload");
        }
        if (mMimetype == null) {
            throw new IllegalArgumentException("Null mimetype before upload");
        }
    }
}
