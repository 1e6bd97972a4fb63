/*
 * Pair of an encoded job id and a run id, serialized as job and id, with no setters and with
 * value-based equals and hashCode so it can act as a map key or set element. The public
 * constructor throws NullPointerException for a null id of either kind; the private constructor
 * leaves both null for Jackson to fill.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Objects;

public class RunReference extends ApiModel {
    @JsonProperty("job")
    private String mEncodedJobId;

    @JsonProperty("id")
    private String mRunId;

    private RunReference() {

    }

    public RunReference(String encodedJobId, String runId) {
        this.mEncodedJobId = Objects.requireNonNull(encodedJobId);
        this.mRunId = Objects.requireNonNull(runId);
    }

    public String getEncodedJobId() {
        return mEncodedJobId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("mEncodedJobId", mEncodedJobId)
                .add("mRunId", mRunId)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RunReference that = (RunReference) o;

        // Fields are compared null-safely, so two references whose job ids are both null still
        // match on that part.
        if (mEncodedJobId != null ? !mEncodedJobId.equals(that.mEncodedJobId) : that.mEncodedJobId != null)
            return false;
        return !(mRunId != null ? !mRunId.equals(that.mRunId) : that.mRunId != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined as 31 * jobHash + runHash, so equal
        // references hash alike.
        int result = mEncodedJobId != null ? mEncodedJobId.hashCode() : 0;
        result = 31 * result + (mRunId != null ? mRunId.hashCode() : 0);
        return result;
    }

    public String getRunId() {
        return mRunId;
    }
}
