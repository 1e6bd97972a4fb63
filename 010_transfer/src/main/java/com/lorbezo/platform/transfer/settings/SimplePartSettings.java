/*
 * Holds one fixed set of part-size limits, set through chained setters and returned unchanged for
 * every backend type. validate requires that exactly one of max part size or max part count is
 * set, that the minimum is at least 1, and that the minimum does not exceed any max part size.
 */
package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.models.BackendType;

import java.util.Optional;

public class SimplePartSettings implements PartSettings {

    /**
     * Defaults to 0, so validate fails until withMinPartSize sets a positive value.
     */
    private long mMinPartSize;
    /**
     * Null means no limit, and the getters turn null into an empty Optional.
     */
    private Long mMaxPartSize;
    private Integer mMaxNumParts;

    public SimplePartSettings withMinPartSize(long minPartSize) {

        this.mMinPartSize = minPartSize;
        return this;
    }

    public SimplePartSettings withMaxPartSize(long maxPartSize) {

        this.mMaxPartSize = maxPartSize;
        return this;
    }

    public SimplePartSettings withMaxNumParts(int maxNumParts) {

        this.mMaxNumParts = maxNumParts;
        return this;
    }

    public SimplePartSettings withNoMaxNumParts() {

        this.mMaxNumParts = null;
        return this;
    }

    public SimplePartSettings withNoMaxPartSize() {

        this.mMaxPartSize = null;
        return this;
    }

    @Override
    public void validate() {

        // The checks run in this order, so the first broken rule is the one reported. For example,
        // min 5 with max num parts 100 passes, min 5 with max part size 3 fails the last check,
        // and min 0 with max num parts 100 fails the positive-minimum check.
        if (mMaxPartSize == null && mMaxNumParts == null) {
            throw new IllegalArgumentException("Must specify either max num parts or max part size");
        }

        if (mMaxNumParts != null && mMaxPartSize != null) {
            throw new IllegalArgumentException("Cannot specfiy both max part size and max num parts");
        }

        if (mMinPartSize < 1) {
            throw new IllegalArgumentException("Min part size (" + mMinPartSize + ") must be positive");
        }

        if (mMaxNumParts != null && mMaxNumParts < 1) {
            throw new IllegalArgumentException("Max num parts must be positive");
        }

        // The null check guards the unboxing of mMaxPartSize. Only a strictly greater minimum is
        // rejected, so min 8 with max 8 passes.
        if (mMaxPartSize != null && mMinPartSize > mMaxPartSize) {
            throw new IllegalArgumentException("Min part size (" + mMinPartSize + ") > max part size (" + mMaxPartSize + ")");
        }
    }

    @Override
    public long getMinPartSize(BackendType backendType) {
        return mMinPartSize;
    }

    @Override
    public Optional<Long> getMaxPartSize(BackendType backendType) {
        return Optional.ofNullable(mMaxPartSize);
    }

    @Override
    public Optional<Integer> getMaxNumParts(BackendType backendType) {
        return Optional.ofNullable(mMaxNumParts);
    }

    @Override
    public String toString() {
        return "{" + "\"minSize\"=" + mMinPartSize + "," +
                "\"maxSize\"=" + mMaxPartSize + "," +
                "\"maxNumParts\"=" + mMaxNumParts +
                "}";
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof SimplePartSettings)) return false;

        SimplePartSettings that = (SimplePartSettings) o;

        if (mMinPartSize != that.mMinPartSize) return false;
        if (mMaxNumParts != null ? !mMaxNumParts.equals(that.mMaxNumParts) : that.mMaxNumParts != null) return false;
        if (mMaxPartSize != null ? !mMaxPartSize.equals(that.mMaxPartSize) : that.mMaxPartSize != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the long into the low 32 so that both halves affect the hash.
        // Each unset limit adds 0, which matches equals treating two nulls as equal.
        int result = (int) (mMinPartSize ^ (mMinPartSize >>> 32));
        result = 31 * result + (mMaxPartSize != null ? mMaxPartSize.hashCode() : 0);
        result = 31 * result + (mMaxNumParts != null ? mMaxNumParts.hashCode() : 0);
        return result;
    }
}
