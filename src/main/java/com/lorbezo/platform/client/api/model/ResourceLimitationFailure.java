/*
 * Records a resource-limit failure as an error code, a time string and an error message, which
 * Jackson handles through the annotated fields. The message passes through truncateField with a
 * limit of 1023 before it is stored. The two-argument constructor stamps the current time.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ResourceLimitationFailure extends ApiModel {

  private static final int MAX_ERROR_MSG_LENGTH = 1023;

  @JsonProperty("errorCode")
  private String mErrorCode;

  @JsonProperty("time")
  private String mFailureTime;

  @JsonProperty("errorMessage")
  private String mErrorMessage;

  // Required empty constructor by Jackson.
  protected ResourceLimitationFailure() {}

  public ResourceLimitationFailure(String failureTime, String errorCode, String message) {
    mFailureTime = failureTime;
    mErrorMessage = truncateField(message, MAX_ERROR_MSG_LENGTH);
    mErrorCode = errorCode;
  }

  /**
   * Takes the time from StatusDateFormatter.now() and delegates, so the message truncation in the
   * main constructor still applies.
   */
  public ResourceLimitationFailure(String errorCode, String message) {
    this(StatusDateFormatter.now(), errorCode, message);
  }

  public String getErrorCode() {
    return mErrorCode;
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

    ResourceLimitationFailure that = (ResourceLimitationFailure) o;

    // Dereferences all three fields directly, so equals and hashCode expect each to be non-null. A
    // null field, for example from JSON missing a key, throws NullPointerException.
    if (!mErrorCode.equals(that.mErrorCode)) return false;
    if (!mFailureTime.equals(that.mFailureTime)) return false;
    return mErrorMessage.equals(that.mErrorMessage);

  }

  @Override
  public int hashCode() {
    // Combines the same three fields as equals, multiplying by 31 at each step.
    int result = mErrorCode.hashCode();
    result = 31 * result + mFailureTime.hashCode();
    result = 31 * result + mErrorMessage.hashCode();
    return result;
  }
}
