/*
 * Connection details for one cluster instance, mapped from JSON: addresses, hostnames, SSH port,
 * user, private key and the set of services it offers. The is*Supported methods answer from that
 * service set.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashSet;
import java.util.Set;

/**
 * With auto-detection off, only the annotated fields are read or written, and the boolean helpers
 * are not emitted as properties.
 */
@JsonAutoDetect(
    fieldVisibility = Visibility.NONE,
    getterVisibility = Visibility.NONE,
    setterVisibility = Visibility.NONE,
    isGetterVisibility = Visibility.NONE
)
public class Instance extends ApiModel {

  @JsonProperty("id")
  private String mId;

  @JsonProperty("clusterId")
  private String mClusterId;

  @JsonProperty("publicIp")
  private String mPublicIp;

  @JsonProperty("publicHostname")
  private String mPublicHostname;

  @JsonProperty("privateIp")
  private String mPrivateIp;

  @JsonProperty("privateHostname")
  private String mPrivateHostname;

  @JsonProperty("sshPort")
  private int mSshPort;

  @JsonProperty("user")
  private String mUser;

  @JsonProperty("privateKey")
  private String mPrivateKey;

  /**
   * Starts as an empty set, so every is*Supported method returns false when supportedServices is
   * missing.
   */
  @JsonProperty("supportedServices")
  private Set<String> mSupportedServices = new HashSet<String>();

  public String getId() {
    return mId;
  }

  public String getClusterId() {
    return mClusterId;
  }

  public String getPublicIp() {
    return mPublicIp;
  }

  public String getPublicHostname() {
    return mPublicHostname;
  }

  public String getPrivateIp() {
    return mPrivateIp;
  }

  public String getPrivateHostname() {
    return mPrivateHostname;
  }

  public int getSshPort() {
    return mSshPort;
  }

  public String getUser() {
    return mUser;
  }

  public String getPrivateKey() {
    return mPrivateKey;
  }

  /**
   * Matching is exact and case-sensitive, so a service listed as "SSH" is not recognised.
   */
  public boolean isSshSupported() {
    return mSupportedServices.contains("ssh");
  }

  public boolean isRdpSupported() {
    return mSupportedServices.contains("rdp");
  }

  public boolean isVncSupported() {
    return mSupportedServices.contains("vnc");
  }
}
