package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * These are settings used to upload files or search the user's files.
 *
 * This class is separated from the UploadSettings class so that it can be reused for {@link StorageSettings}.
 * Encapsulating only the connection settings allows this.
 */
public class UploadConnectionSettings extends TransferModel implements ConnectionSettings {
  /**
   * The JSON name differs from the field name; renaming the property breaks reading stored JSON.
   */
  @JsonProperty("pathPartsBase")
  private String mPathPrefix;

  @JsonProperty("container")
  private String mContainerName;

  /**
   * Leaves both fields null until they are set.
   */
  protected UploadConnectionSettings() {
  }

  protected UploadConnectionSettings(String containerName, String pathPrefix) {
    this.mContainerName = containerName;
    this.mPathPrefix = pathPrefix;
  }

  // The path prefixes for the upload path part bases
  public String getUploadPrefix() {
    return mPathPrefix;
  }

  public String getContainerName() {
    return mContainerName;
  }

  /**
   * StorageSettings.equals compares connection settings through this; a null field equals only a
   * null field.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof UploadConnectionSettings)) return false;

    UploadConnectionSettings that = (UploadConnectionSettings) o;

    if (mContainerName != null ? !mContainerName.equals(that.mContainerName) : that.mContainerName != null)
      return false;
    if (mPathPrefix != null ? !mPathPrefix.equals(that.mPathPrefix) : that.mPathPrefix != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal settings hash alike.
    int result = mPathPrefix != null ? mPathPrefix.hashCode() : 0;
    result = 31 * result + (mContainerName != null ? mContainerName.hashCode() : 0);
    return result;
  }
}
