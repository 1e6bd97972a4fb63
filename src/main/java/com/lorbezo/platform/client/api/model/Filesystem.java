/*
 * Describes a mountable network filesystem as returned by the API: identity, server, export path,
 * protocol and mount options. Jackson fills it through the annotated fields only. Callers read it
 * through getters and two path helpers that build slash-joined strings.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonAutoDetect(
    fieldVisibility = Visibility.NONE,
    getterVisibility = Visibility.NONE,
    setterVisibility = Visibility.NONE,
    isGetterVisibility = Visibility.NONE
)
public final class Filesystem extends ApiModel {

  public static enum Protocol {
    NFS,
    WEKA;
  }

  @JsonProperty("id")
  private String mId;

  @JsonProperty("name")
  private String mName;

  @JsonProperty("volumeName")
  private String mVolumeName;

  @JsonProperty("mountDirectory")
  private String mMountDirectory;

  @JsonProperty("serverIpOrDns")
  private String mServerIpOrDns;

  @JsonProperty("mountPoint")
  private String mMountPoint;

  @JsonProperty("exportPath")
  private String mExportPath;

  @JsonProperty("protocol")
  private Protocol mProtocol;

  /**
   * Starts empty so that getMountOptions returns an empty list when the JSON carries no
   * mountOptions key.
   */
  @JsonProperty("mountOptions")
  private List<String> mMountOptions = List.of();

  private Filesystem() {
    super();
  }

  public String getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }

  public String getVolumeName() {
    return mVolumeName;
  }

  public String getMountDirectory() {
    return mMountDirectory;
  }

  public String getServerIpOrDns() {
    return mServerIpOrDns;
  }

  public String getMountPoint() {
    return mMountPoint;
  }

  /**
   * Joins with one slash and trims nothing, so "/mnt" and "data" give "/mnt/data" while "/mnt/"
   * and "data" give "/mnt//data".
   */
  public String getAbsoluteMountPoint(String baseDir) {
    return String.join("/", baseDir, getMountPoint());
  }

  public String getExportPath() {
    return mExportPath;
  }

  /**
   * Reads no field of this object; for cluster id "c1" it returns the relative path "clusters/c1".
   */
  public String getClusterWorkDir(String clusterId) {
    return String.join("/", "clusters", clusterId);
  }

  public Protocol getProtocol() {
    return mProtocol;
  }

  /**
   * Returns an unmodifiable copy, so callers cannot change the stored list; List.copyOf throws
   * NullPointerException if the list holds a null entry.
   */
  public List<String> getMountOptions() {
    return List.copyOf(mMountOptions);
  }

  @Override
  public String toString() {
    return "Filesystem{"
        + "mName='" + mName + '\''
        + ", mVolumeName='" + mVolumeName + '\''
        + ", mMountDirectory='" + mMountDirectory + '\''
        + ", mServerIpOrDns='" + mServerIpOrDns + '\''
        + ", mMountPoint='" + mMountPoint + '\''
        + ", mExportPath='" + mExportPath + '\''
        + ", mProtocol='" + mProtocol + '\''
        + ", mMountOptions='" + mMountOptions + '\''
        + '}';
  }
}
