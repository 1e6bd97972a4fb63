/*
 * JSON model of a tunnel: a process id and two proxy objects. Only the annotated fields are
 * mapped, and only the compute proxy has a getter, so the other two values are carried through
 * serialization rather than read by callers.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ProxyTunnel extends ApiModel {

  @JsonProperty("computeProxyConnection")
  private ComputeProxy mComputeProxy;

  @JsonProperty("processId")
  private int mProcessId;

  @JsonProperty("rescaleInfraProxy")
  private RescaleInfraProxy mRescaleInfraProxy;

  /**
   * For Jackson only.
   */
  private ProxyTunnel() {}

  public ProxyTunnel(
      int aProcessId,
      RescaleInfraProxy aRescaleInfraProxy,
      ComputeProxy aComputeProxy) {
    mProcessId = aProcessId;
    mRescaleInfraProxy = aRescaleInfraProxy;
    mComputeProxy = aComputeProxy;
  }

  public ComputeProxy getComputeProxy() {
    return mComputeProxy;
  }
}
