/*
 * Parameters for requesting a presigned upload URL, set through chainable with-methods that return
 * the concrete subtype. The base holds content length and MD5. PresignedFileUploadParams adds
 * content type and initialization vector for whole-file uploads. PresignedPartUploadParams adds
 * upload id and part number for one part of a multipart upload. Each subtype's equals and hashCode
 * build on the base ones, so every field takes part.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.lorbezo.platform.transfer.models.TransferModel;

/**
 * T names the subtype itself, so a chain such as withContentLength followed by withIv keeps the
 * file-params type and the subtype setter stays reachable.
 */
public abstract class PresignedUploadParams<T extends PresignedUploadParams> extends TransferModel {

    /**
     * Primitive field, so a length that is never set stays 0 and is written as 0.
     */
    @JsonProperty("contentLength")
    private long mContentLength;
    @JsonProperty("md5")
    private String mMd5;

    public T withContentLength(final long contentLength) {
        mContentLength = contentLength;
        // The unchecked cast holds while each subclass passes itself as T, as both nested ones do.
        return (T) this;
    }

    public T withMd5(final String md5) {
        mMd5 = md5;
        return (T) this;
    }

    public static class PresignedFileUploadParams extends PresignedUploadParams<PresignedFileUploadParams> {

        @JsonProperty("contentType")
        private String mContentType;
        @JsonProperty("iv")
        private String mIv; // initialization vector

        public PresignedFileUploadParams withContentType(final String contentType) {
            mContentType = contentType;
            return this;
        }

        public PresignedFileUploadParams withIv(final String iv) {
            mIv = iv;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            // The instanceof test guards the casts. super.equals compares length and MD5 before
            // content type and iv are checked.
            return this == o ||
                    (o instanceof PresignedFileUploadParams &&
                            super.equals(o) &&
                            Objects.equal(mContentType, ((PresignedFileUploadParams) o).mContentType) &&
                            Objects.equal(mIv, ((PresignedFileUploadParams) o).mIv));
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(super.hashCode(), mContentType, mIv);
        }
    }

    public static class PresignedPartUploadParams extends PresignedUploadParams<PresignedPartUploadParams> {

        @JsonProperty("uploadId")
        private String mUploadId;
        /**
         * Stays 0 if withPartNumber is never called.
         */
        @JsonProperty("partNumber")
        private int mPartNumber;

        public PresignedPartUploadParams withUploadId(final String uploadId) {
            mUploadId = uploadId;
            return this;
        }

        public PresignedPartUploadParams withPartNumber(final int partNumber) {
            mPartNumber = partNumber;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            // Needs the same type, equal base fields, the same part number and the same upload id.
            return this == o ||
                    (o instanceof PresignedPartUploadParams &&
                            super.equals(o) &&
                            mPartNumber == ((PresignedPartUploadParams) o).mPartNumber &&
                            Objects.equal(mUploadId, ((PresignedPartUploadParams) o).mUploadId));
        }

        @Override
        public int hashCode() {
            // The part number is boxed and hashed with the upload id and the base hash.
            return Objects.hashCode(super.hashCode(), mUploadId, mPartNumber);

        }
    }

    @Override
    public boolean equals(Object o) {
        // Subtypes call this first and then add their own type and field checks.
        return this == o ||
                (o instanceof PresignedUploadParams &&
                        mContentLength == ((PresignedUploadParams) o).mContentLength &&
                        Objects.equal(mMd5, ((PresignedUploadParams) o).mMd5));
    }

    @Override
    public int hashCode() {
        // Guava's hashCode boxes the length and combines it with the MD5, with a null MD5 allowed.
        return Objects.hashCode(mContentLength, mMd5);
    }
}
