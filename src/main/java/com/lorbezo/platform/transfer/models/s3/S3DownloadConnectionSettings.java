/*
 * Holds the S3 region and the optional endpoint, bound to the JSON fields region and endpoint. The
 * private no-argument constructor is its only constructor, and Jackson fills the annotated fields
 * after using it.
 */
package com.lorbezo.platform.transfer.models.s3;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.Objects;

public final class S3DownloadConnectionSettings extends TransferModel implements S3ConnectionSettings {

    @JsonProperty("region")
    protected String mRegion;

    @JsonProperty("endpoint")
    protected String mEndpoint;

    @SuppressWarnings("unused")
    private S3DownloadConnectionSettings() {
    }

    @Override
    public String getRegion() {
        return mRegion;
    }

    @Override
    public String getEndpoint() {
        return mEndpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means only instances of this exact class
        // can be equal, including when either field is null.
        if (o == null || getClass() != o.getClass()) return false;
        S3DownloadConnectionSettings that = (S3DownloadConnectionSettings) o;
        return Objects.equals(mRegion, that.mRegion) &&
                Objects.equals(mEndpoint, that.mEndpoint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRegion, mEndpoint);
    }
}
