/*
 * Immutable pairing of an upload part number with the id the storage returned for it, compared and
 * hashed on both fields.
 */
package com.lorbezo.platform.transfer.backend;

public class UploadedPart {

    private final int mPartNumber;
    /**
     * In the presigned-URL backend this holds the ETag from the PUT response; it may be null,
     * which equals and hashCode handle.
     */
    private final String mPartId;

    public UploadedPart(int partNumber, String partId) {
        mPartNumber = partNumber;
        mPartId = partId;
    }

    public int getPartNumber() {
        return mPartNumber;
    }

    public String getId() {
        return mPartId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadedPart)) return false;

        UploadedPart that = (UploadedPart) o;

        if (mPartNumber != that.mPartNumber) return false;
        if (mPartId != null ? !mPartId.equals(that.mPartId) : that.mPartId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash starts from the part number, so parts with null ids still hash by number alone.
        int result = mPartNumber;
        result = 31 * result + (mPartId != null ? mPartId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UploadedPart{" +
                "mPartNumber=" + mPartNumber +
                ", mId='" + mPartId + '\'' +
                '}';
    }
}
