/*
 * Request model for starting a session on a run. It stores the run identifier and a start time
 * taken when the object is built. Both fields are serialised and both take part in equals and
 * hashCode.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

/**
 * Pojo to match a session structure for api request
 */
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public final class UnsavedSession extends ApiModel {
    @JsonProperty("run")
    private RunIdentifier mRun;

    @JsonProperty("dateStarted")
    private String mDateStarted;

    /**
     * Private no-argument constructor for Jackson, which fills the fields from JSON.
     */
    private UnsavedSession() {
    }

    public UnsavedSession(RunIdentifier runIdentifier) {
        mRun = runIdentifier;
        // The start time comes from StatusDateFormatter.now() when this object is created. Two
        // sessions for the same run are therefore equal only if their formatted start strings
        // match.
        mDateStarted = StatusDateFormatter.now();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UnsavedSession)) return false;

        UnsavedSession that = (UnsavedSession) o;

        if (mRun != null ? !mRun.equals(that.mRun) : that.mRun != null) return false;
        return mDateStarted != null ? mDateStarted.equals(that.mDateStarted) : that.mDateStarted == null;
    }

    @Override
    public int hashCode() {
        int result = mRun != null ? mRun.hashCode() : 0;
        result = 31 * result + (mDateStarted != null ? mDateStarted.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UnsavedSession{" +
                "mRun=" + mRun +
                ", mDateStarted='" + mDateStarted + '\'' +
                '}';
    }
}
