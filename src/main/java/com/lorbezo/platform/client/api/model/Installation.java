/*
 * Describes a software installation read from JSON: its command, input files, volume size, mount
 * point and environment variables. The collections default to empty lists and the getters wrap
 * them in unmodifiable views. equals and hashCode cover all six fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.EnvironmentVariable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Installation extends ApiModel {

  @JsonProperty("id")
  private String mId;

  @JsonProperty("command")
  private String mCommand;

  /**
   * Defaults to an empty list so that getInputFiles and equals work when the JSON omits
   * inputFiles; mEnvironmentVariables gets the same default.
   */
  @JsonProperty("inputFiles")
  private Collection<RemoteInputFile> mInputFiles = Collections.emptyList();

  @JsonProperty("volumeSize")
  private int mVolumeSize;

  @JsonProperty("mountPoint")
  private String mMountPoint;

  @JsonProperty("environmentVariables")
  private List<EnvironmentVariable> mEnvironmentVariables = Collections.emptyList();

  private Installation() {
    super();
  }

  public String getId() {
    return this.mId;
  }

  public String getCommand() {
    return this.mCommand;
  }

  /**
   * Returns a read-only view backed by the stored collection, not a copy.
   */
  public Collection<RemoteInputFile> getInputFiles() {
    return Collections.unmodifiableCollection(this.mInputFiles);
  }

  public List<EnvironmentVariable> getEnvironmentVariables() {
    return Collections.unmodifiableList(this.mEnvironmentVariables);
  }

  public int getVolumeSize() {
    return this.mVolumeSize;
  }

  public String getMountPoint() {
    return this.mMountPoint;
  }

  @Override
  public String toString() {
    return "Installation{" +
        "mId='" + mId + '\'' +
        ", mCommand='" + mCommand + '\'' +
        ", mInputFiles=" + mInputFiles +
        ", mVolumeSize=" + mVolumeSize +
        ", mMountPoint='" + mMountPoint + '\'' +
        ", mEnvironmentVariables='" + mEnvironmentVariables + '\'' +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Installation that = (Installation) o;

    // Compares the int first. mCommand and mMountPoint may be null and are compared null-safely,
    // while mId is dereferenced directly and so must be non-null.
    if (mVolumeSize != that.mVolumeSize) {
      return false;
    }
    if (!mId.equals(that.mId)) {
      return false;
    }
    if (mCommand != null ? !mCommand.equals(that.mCommand) : that.mCommand != null) {
      return false;
    }
    if (!mInputFiles.equals(that.mInputFiles)) {
      return false;
    }
    if (!mEnvironmentVariables.equals(that.mEnvironmentVariables)) {
      return false;
    }
    return mMountPoint != null ? mMountPoint.equals(that.mMountPoint) : that.mMountPoint == null;

  }

  @Override
  public int hashCode() {
    // Folds the fields with the usual 31 multiplier, and a null mCommand or mMountPoint adds 0. It
    // uses the same six fields as equals, so equal installations hash alike.
    int result = mId.hashCode();
    result = 31 * result + (mCommand != null ? mCommand.hashCode() : 0);
    result = 31 * result + mInputFiles.hashCode();
    result = 31 * result + mEnvironmentVariables.hashCode();
    result = 31 * result + mVolumeSize;
    result = 31 * result + (mMountPoint != null ? mMountPoint.hashCode() : 0);
    return result;
  }
}
