/*
 * Read-only JSON model of an overlay network address and its key; instances come only from
 * deserialization through the private constructor.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class OverlayNetworkIPAddress extends ApiModel {

  @JsonProperty("ip")
  private String mIPAddress;

  @JsonProperty("key")
  private String mKey;

  private OverlayNetworkIPAddress() {}

  public String getIPAddress() {
    return mIPAddress;
  }

  public String getKey() {
    return mKey;
  }

  public String getConfFileName() {
    return String.format("%s.conf", mIPAddress.replace(".", "_"));
  }
}
