/*
 * Adds the S3 region and the optional endpoint, from the JSON fields region and endpoint, to what
 * UploadConnectionSettings already holds. equals requires the exact same class, then the
 * superclass's equals, then both fields. hashCode folds super.hashCode in the same way, so equal
 * objects hash alike.
 */
package com.lorbezo.platform.transfer.models.s3;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.UploadConnectionSettings;

import java.util.Objects;

public final class S3UploadConnectionSettings extends UploadConnectionSettings implements S3ConnectionSettings {

    @JsonProperty("region")
    protected String mRegion;

    @JsonProperty("endpoint")
    protected String mEndpoint;

    @SuppressWarnings("unused")
    private S3UploadConnectionSettings() {
        super();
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
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        S3UploadConnectionSettings that = (S3UploadConnectionSettings) o;
        return Objects.equals(mRegion, that.mRegion) &&
                Objects.equals(mEndpoint, that.mEndpoint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mRegion, mEndpoint);
    }
}
