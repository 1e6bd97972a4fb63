/*
 * Records how many times an instance group has restarted and when it started, read from JSON, with
 * equality by value over both fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Objects;

@JsonAutoDetect(
    fieldVisibility = Visibility.NONE,
    getterVisibility = Visibility.NONE,
    setterVisibility = Visibility.NONE,
    isGetterVisibility = Visibility.NONE
)
public final class InstanceGroupConfig extends ApiModel {

  @JsonProperty("numRestarts")
  private int mNumRestarts;

  @JsonProperty("dateStarted")
  private Date mDateStarted;

  /**
   * Only Jackson builds instances, and with auto-detection off it fills just the two annotated
   * fields.
   */
  private InstanceGroupConfig() {
    super();
  }

  public int getNumRestarts() {
    return this.mNumRestarts;
  }

  public Date getDateStarted() {
    return this.mDateStarted;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    InstanceGroupConfig that = (InstanceGroupConfig) o;

    // Both the restart count and the start date must match, and hashCode uses the same pair,
    // keeping the two methods consistent.
    return mNumRestarts == that.mNumRestarts && mDateStarted.equals(that.mDateStarted);

  }

  @Override
  public int hashCode() {
    return Objects.hash(mNumRestarts, mDateStarted);
  }

  @Override
  public String toString() {
    return "InstanceGroupConfig{" +
        "mNumRestarts=" + mNumRestarts +
        ", mDateStarted=" + mDateStarted +
        '}';
  }
}
