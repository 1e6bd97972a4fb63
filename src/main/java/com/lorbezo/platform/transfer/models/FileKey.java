/*
 * Identifies one file as storage settings paired with a remote path, and answers backend,
 * settings-id and path queries by delegating to those two parts. The path-changing methods build a
 * new key around the same settings instead of altering this one. Equality and hashing use both
 * parts, while toString prints only the backend type and the path.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;

/**
 * An abstraction for identification files in a bucket
 */
public class FileKey<T extends StorageSettings> extends TransferModel
{
  @JsonProperty("storage")
  protected T mStorageSettings;

  @JsonProperty("remotePath")
  protected RemotePath mPath;

  /**
   * Leaves both fields null, so the getters that read through them throw until the fields are
   * filled.
   */
  protected FileKey()
  {
  }

  /**
   * A null settings or path is rejected with IllegalArgumentException, so keys built here always
   * have both parts.
   */
  protected FileKey(T storage, RemotePath path)
  {
    Preconditions.checkArgument(storage != null);
    Preconditions.checkArgument(path != null);
    this.mStorageSettings = storage;
    this.mPath = path;
  }

  /**
   * The id of the storage settings used for this file.
   */
  public StorageSettingsId getStorageId() {
    return mStorageSettings.getId();
  }

  /*
   * Storage type.
   */
  public BackendType getBackendType() {
    return mStorageSettings.getBackendType();
  }

  /**
   * Requires mPath to be set
   */
  public String getContainerName() {
    return mPath.getContainerName();
  }

  /**
   * Requires mPath to be set
   */
  public String getPath() {
    return mPath.getPath();
  }

  public String getFileName() {
    return mPath.getFileName();
  }

  /**
   * The argument is appended after the current path and the result normalized: "a/b" with "c"
   * becomes "a/b/c".
   */
  public FileKey<T> prependTo(String path) {
    return new FileKey<>(mStorageSettings, mPath.prependTo(path));
  }

  public FileKey<T> withPath(String path) {
    return new FileKey<>(mStorageSettings, mPath.replacePath(path));
  }

  // Escapes control characters in each component of the path.
  public FileKey<T> withUrlEncodedPath() {
    return new FileKey<>(mStorageSettings, mPath.urlEncodePath());
  }

  @Override
  public String toString() {
    return this.mStorageSettings.getBackendType() + ":" + this.mPath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because of instanceof, an UploadKey equals a plain FileKey holding the same parts.
    if (!(o instanceof FileKey)) return false;

    FileKey fileKey = (FileKey) o;

    if (mPath != null ? !mPath.equals(fileKey.mPath) : fileKey.mPath != null) return false;
    if (mStorageSettings != null ? !mStorageSettings.equals(fileKey.mStorageSettings) : fileKey.mStorageSettings != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = mStorageSettings != null ? mStorageSettings.hashCode() : 0;
    result = 31 * result + (mPath != null ? mPath.hashCode() : 0);
    return result;
  }

  public T getStorage() {
    return mStorageSettings;
  }

  public RemotePath getRemotePath() {
    return mPath;
  }
}
