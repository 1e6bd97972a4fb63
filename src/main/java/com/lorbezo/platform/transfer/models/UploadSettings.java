package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.lorbezo.platform.transfer.serialization.StorageSettingsTypeIdResolver;

/**
 * This class is different from the {@link StorageSettings} class in that it contains the root container and path
 * prefix where user files are stored. These objects are subclasses of {@link StorageSettings}, but are
 * distinguished from them by the fact that they CAN be use to upload ADDITIONAL user files.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "storageType")
@JsonTypeIdResolver(StorageSettingsTypeIdResolver.class)
public abstract class UploadSettings<T extends UploadConnectionSettings> extends StorageSettings<T> {

  /**
   * Leaves mConnectionSettings unset. makeKey and the getters below read it, so it must be filled
   * in before any of them is called.
   */
  protected UploadSettings() {
  }

  protected UploadSettings(T connectionSettings) {
    this.mConnectionSettings = connectionSettings;
  }

  /**
   * Make an {@link UploadKey} from a logical path.
   * <p/>
   * If the path does not already start with the upload path prefix, the prefix is prepended.
   *
   * @param path - path that is relative to the user's storage location
   * @return an {@link UploadKey} for a file
   */
  public UploadKey makeKey(String path) {
    // A null prefix means the path is used as given. A path that already starts with the prefix is
    // not prefixed a second time, so with prefix "u1" the path "u1/a.txt" gets the prefix once.
    // The test is a plain string startsWith, so "u10/a.txt" also counts as already prefixed. When
    // a prefix is set, path must not be null.
    String prefix = getUploadPathPrefix();
    if (prefix == null || path.startsWith(prefix)) {
      return new UploadKey(this, new RemotePath(getUploadContainer(), path));
    } else {
      return new UploadKey(this, new RemotePath(getUploadContainer(), prefix, path));
    }
  }

  /**
   * Convenience method to get the remote storage path used for user storage.
   *
   * @return Logical location of the root path where a user's files are stored.
   */
  public RemotePath getUserStoragePath() {
    // With no prefix configured, null is passed through as the second RemotePath argument.
    return new RemotePath(getUploadContainer(), getUploadPathPrefix());
  }

  /**
   * Return the container (bucket) where user files are stored.
   */
  public String getUploadContainer() {
    // Both values come from the connection settings each time they are asked for; nothing is
    // cached here.
    return getConnectionSettings().getContainerName();
  }

  /**
   * Return the first part of the path in the remote storage backend where user files are stored.
   */
  public String getUploadPathPrefix() {
    return getConnectionSettings().getUploadPrefix();
  }
}
