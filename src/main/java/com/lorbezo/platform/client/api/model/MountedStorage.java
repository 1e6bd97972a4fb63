/*
 * Models a storage mount as exchanged in JSON: a work directory, a cluster identifier, a mount
 * point relative to a base directory, and an id. Only the four @JsonProperty fields are read and
 * written, because the auto-detect settings hide every other field and accessor. The public
 * constructor leaves the id null, so it is set only when Jackson reads one.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class MountedStorage extends ApiModel {

  @JsonProperty("id")
  private String mId;

  @JsonProperty("workDirectory")
  private String mWorkDirectory;

  @JsonProperty("clusterIdentifier")
  private ClusterIdentifier mClusterIdentifier;

  @JsonProperty("mountPoint")
  private String mMountPoint;

  /**
   * Kept for Jackson, which fills the annotated fields directly.
   */
  private MountedStorage() {}

  public MountedStorage(
      String aWorkDirectory,
      ClusterIdentifier aClusterIdentifier,
      String aMountPoint) {
    mWorkDirectory = aWorkDirectory;
    mClusterIdentifier = aClusterIdentifier;
    mMountPoint = aMountPoint;
  }

  public String getId() {
    return mId;
  }

  public String getWorkDirectory() {
    return mWorkDirectory;
  }

  public ClusterIdentifier getClusterIdentifier() {
    return mClusterIdentifier;
  }

  public String getRelativeMountPoint() {
    return mMountPoint;
  }

  /**
   * Joins with a single slash and does no normalization: base "/data" with mount point "job1"
   * gives "/data/job1", while base "/data/" gives "/data//job1".
   */
  public String getAbsoluteMountPoint(String aBaseDir) {
    return String.format("%s/%s", aBaseDir, mMountPoint);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    MountedStorage that = (MountedStorage) aO;
    return Objects.equals(mId, that.mId) &&
        Objects.equals(mWorkDirectory, that.mWorkDirectory) &&
        Objects.equals(mClusterIdentifier, that.mClusterIdentifier) &&
        Objects.equals(mMountPoint, that.mMountPoint);
  }

  /**
   * Leaves out mId. Equal objects still share a hash because equals compares every hashed field,
   * but instances that differ only by id collide.
   */
  @Override
  public int hashCode() {
    return Objects.hash(mWorkDirectory, mClusterIdentifier, mMountPoint);
  }

  @Override
  public String toString() {
    return "MountedStorage{" +
        "mId='" + mId + '\'' +
        ", mWorkDirectory='" + mWorkDirectory + '\'' +
        ", mClusterIdentifier=" + mClusterIdentifier.toString() +
        ", mMountPoint='" + mMountPoint + '\'' +
        '}';
  }
}
