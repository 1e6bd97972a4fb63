/*
 * Records one failed cluster launch: zone, time, error code and message, each under a fixed JSON
 * name. Fields are set once in the constructor and only read afterwards. Only the message is
 * shortened, through truncateField, when the object is built.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ClusterLaunchFailure extends ApiModel {
    /**
     * The limit passed to truncateField when the message is stored.
     */
    private static final int MAX_ERROR_MSG_LENGTH = 1023;

    @JsonProperty("errorCode")
    private String mErrorCode;

    @JsonProperty("zone")
    private String mFailureZone;

    @JsonProperty("time")
    private String mFailureTime;

    @JsonProperty("errorMessage")
    private String mErrorMessage;

    public ClusterLaunchFailure(String failureZone, String failureTime, String errorCode, String message) {
        this.mFailureZone = failureZone;
        this.mFailureTime = failureTime;
        this.mErrorCode = errorCode;
        // Only the message goes through truncateField; zone, time and code are stored as given.
        this.mErrorMessage = truncateField(message, MAX_ERROR_MSG_LENGTH);
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getFailureZone() {
        return mFailureZone;
    }

    public String getFailureTime() {
        return mFailureTime;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClusterLaunchFailure that = (ClusterLaunchFailure) o;

        // Compares all four fields. hashCode lists the same fields in a different order, which
        // still keeps the two consistent.
        return Objects.equals(this.mErrorCode, that.mErrorCode) &&
            Objects.equals(this.mFailureZone, that.mFailureZone) &&
            Objects.equals(this.mFailureTime, that.mFailureTime) &&
            Objects.equals(this.mErrorMessage, that.mErrorMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFailureZone, mFailureTime, mErrorCode, mErrorMessage);
    }

    @Override
    public String toString() {
        return "ClusterLaunchFailure{" +
            "mFailureZone='" + mFailureZone + '\'' +
            ", mFailureTime='" + mFailureTime + '\'' +
            ", mErrorCode='" + mErrorCode + '\'' +
            ", mErrorMessage='" + mErrorMessage + '\'' +
            '}';
    }
}
