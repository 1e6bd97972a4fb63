/*
 * Records one remote-object transfer: file name, byte size, duration in seconds, direction, user
 * agent and client type. Callers start from the no-argument constructor and chain the
 * with-methods, each of which sets one field and returns the same instance. Fields never set stay
 * null or zero in the output.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class RemoteObjectAccess extends ApiModel {

  @JsonProperty("fileName")
  private String mFileName;

  @JsonProperty("sizeBytes")
  private long mSizeBytes;

  @JsonProperty("transferSecs")
  private double mTransferSeconds;

  @JsonProperty("direction")
  private String mDirection;

  @JsonProperty("userAgent")
  private String mUserAgent;

  @JsonProperty("clientType")
  private String mClientType;

  public RemoteObjectAccess() {}

  public RemoteObjectAccess withFileName(String fileName) {
    mFileName = fileName;
    return this;
  }

  public RemoteObjectAccess withSizeBytes(long sizeBytes) {
    mSizeBytes = sizeBytes;
    return this;
  }

  public RemoteObjectAccess withTransferSeconds(double transferSeconds) {
    mTransferSeconds = transferSeconds;
    return this;
  }

  public RemoteObjectAccess withUserAgent(String userAgent) {
    mUserAgent = userAgent;
    return this;
  }

  public RemoteObjectAccess withClientType(String clientType) {
    mClientType = clientType;
    return this;
  }

  /**
   * Stores the string from dir.getName() rather than the object itself, so the JSON carries text.
   * A null dir throws NullPointerException here.
   */
  public RemoteObjectAccess withTransferDirection(TransferDirection dir) {
    mDirection = dir.getName();
    return this;
  }
}
