/*
 * Reports upload progress as two byte counts: the total to upload and the size completed so far.
 * Each instance built by the two factories fills exactly one count and leaves the other at zero.
 * equals and hashCode compare both counts by value.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public final class RemoteObjectUploadStat extends ApiModel {

  @JsonProperty("totalUploadSize")
  private long mTotalUploadSize;

  @JsonProperty("uploadCompleteSize")
  private long mUploadCompleteSize;

  // Required empty constructor by Jackson.
  private RemoteObjectUploadStat() {}

  private RemoteObjectUploadStat(long totalUploadSize, long uploadCompleteSize) {
    mTotalUploadSize = totalUploadSize;
    mUploadCompleteSize = uploadCompleteSize;
  }

  /**
   * Reports the planned total; for example, 5000 gives total 5000 and complete 0.
   */
  public static RemoteObjectUploadStat getObjectForTotalUploadSize(long totalUploadSize) {
    return new RemoteObjectUploadStat(totalUploadSize, 0);
  }

  /**
   * Reports progress with the total left at zero. With an argument of zero, the result equals what
   * the other factory returns for zero.
   */
  public static RemoteObjectUploadStat getObjectForUploadCompleteSize(long uploadCompleteSize) {
    return new RemoteObjectUploadStat(0, uploadCompleteSize);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    RemoteObjectUploadStat that = (RemoteObjectUploadStat) o;
    // Compares both counts by value. The getClass check rejects any other class; none can extend
    // this one, since it is final.
    return mTotalUploadSize == that.mTotalUploadSize && mUploadCompleteSize == that.mUploadCompleteSize;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mTotalUploadSize, mUploadCompleteSize);
  }

  @Override
  public String toString() {
    return "RemoteObjectUploadStat{" +
        "mTotalUploadSize=" + mTotalUploadSize +
        ", mUploadCompleteSize=" + mUploadCompleteSize +
        '}';
  }
}
