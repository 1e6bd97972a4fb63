/*
 * Fixed part-size limits that ignore the backend type passed to each getter. The limits are set
 * through chained setters and must pass validate. Validation requires a positive minimum size and
 * exactly one of a maximum part size or a maximum part count, never both.
 */
package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.models.BackendType;

public class SimplePartSettings implements PartSettings {

    private long mMinPartSize;          // the lower limit for copy/upload/download functions
    private Long mMaxPartSize;          // the maximum part size to "aim" for in allpart functions
    private Integer mMaxNumParts;       // the maximum number of parts to allow in allpart functions

    public SimplePartSettings withMinPartSize(long minPartSize) {
        mMinPartSize = minPartSize;
        return this;
    }

    public SimplePartSettings withMaxPartSize(long maxPartSize) {
        mMaxPartSize = maxPartSize;
        return this;
    }

    public SimplePartSettings withMaxNumParts(int maxNumParts) {
        mMaxNumParts = maxNumParts;
        return this;
    }

    /**
     * Clears the count limit, so a maximum part size must be set for validate to pass.
     */
    public SimplePartSettings withNoMaxNumParts() {
        mMaxNumParts = null;
        return this;
    }

    /**
     * Clears the size limit, so a maximum part count must be set for validate to pass.
     */
    public SimplePartSettings withNoMaxPartSize() {
        mMaxPartSize = null;
        return this;
    }

    @Override
    public void validate() {
        // A fresh instance has both limits null, so it fails here first.
        if (mMaxPartSize == null && mMaxNumParts == null) {
            throw new IllegalArgumentException("Must specify either max num parts or max part size");
        }
        if (mMaxNumParts != null && mMaxPartSize != null) {
            throw new IllegalArgumentException("Cannot specfiy both max part size and max num parts");
        }
        // The default minimum of 0 fails this check, so withMinPartSize must be called for
        // validate to pass.
        if (mMinPartSize < 1) {
            throw new IllegalArgumentException("Min part size (" + mMinPartSize + ") must be positive");
        }
        if (mMaxNumParts != null && mMaxNumParts < 1) {
            throw new IllegalArgumentException("Max num parts must be positive");
        }
        // This check applies only with a size limit: min 5 with max 10 passes, while min 20 with
        // max 10 throws. With a part count, the minimum is compared to nothing.
        if (mMaxPartSize != null && mMinPartSize > mMaxPartSize) {
            throw new IllegalArgumentException("Min part size (" + mMinPartSize + ") > max part size (" + mMaxPartSize + ")");
        }
    }

    @Override
    public long getMinPartSize(BackendType backendType) {
        return mMinPartSize;
    }

    @Override
    public Long getMaxPartSize(BackendType backendType) {
        return mMaxPartSize;
    }

    @Override
    public Integer getMaxNumParts(BackendType backendType) {
        return mMaxNumParts;
    }

    @Override
    public String toString() {
        // Example: min 5 with 100 parts prints {"minSize"=5,"maxSize"=null,"maxNumParts"=100}.
        return "{" +
                "\"minSize\"=" + mMinPartSize +
                ",\"maxSize\"=" + mMaxPartSize +
                ",\"maxNumParts\"=" + mMaxNumParts +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimplePartSettings)) {
            return false;
        }

        SimplePartSettings that = (SimplePartSettings) o;

        if (mMinPartSize != that.mMinPartSize) {
            return false;
        }
        // Null-safe comparison: two unset limits are equal, but a set limit never equals an unset
        // one.
        if (mMaxNumParts != null ? !mMaxNumParts.equals(that.mMaxNumParts) : that.mMaxNumParts != null) {
            return false;
        }
        if (mMaxPartSize != null ? !mMaxPartSize.equals(that.mMaxPartSize) : that.mMaxPartSize != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit minimum into an int by XORing its high and low halves; a null limit
        // contributes 0.
        int result = (int) (mMinPartSize ^ (mMinPartSize >>> 32));
        result = 31 * result + (mMaxPartSize != null ? mMaxPartSize.hashCode() : 0);
        result = 31 * result + (mMaxNumParts != null ? mMaxNumParts.hashCode() : 0);
        return result;
    }

}
