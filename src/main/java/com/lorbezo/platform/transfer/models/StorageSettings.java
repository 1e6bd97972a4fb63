/*
 * Base for backend-specific settings, serialized with a storageType property that a custom
 * resolver maps to the concrete subclass. Each subclass names its backend. That backend, together
 * with the id, encryption type and connection settings held here, makes up identity: getId pairs
 * backend and raw id, and equals and hashCode compare all four. makeKey wraps a path into a
 * FileKey bound to this instance.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.lorbezo.platform.transfer.serialization.StorageSettingsTypeIdResolver;

/**
 * Settings used to manipulate files in a given storage backend.
 *
 * {@link UploadSettings} should not be confused with {@link StorageSettings}.
 * {@link UploadSettings} hold meta-data about remote storage used when uploading new
 * files.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "storageType")
@JsonTypeIdResolver(StorageSettingsTypeIdResolver.class)
public abstract class StorageSettings<T extends ConnectionSettings> extends TransferModel
{
  /*
   * Unique value that identifies an instance of some storage.
   */
  @JsonProperty("id")
  protected String mId;

  /**
   * Starts as DEFAULT, so JSON lacking this property still leaves a non-null value.
   */
  @JsonProperty("encryptionType")
  protected EncryptionType mEncryptionType = EncryptionType.DEFAULT;

  @JsonProperty("connectionSettings")
  protected T mConnectionSettings;

  protected StorageSettings() { }

  /**
   * Transient when the id equals "Transient" plus the runtime class's simple name; for
   * S3StorageSettings the id must be "TransientS3StorageSettings". A null id gives false.
   */
  public boolean isTransient() {
    return transientId().equals(this.mId);
  }

  protected String transientId() {
    return "Transient" + this.getClass().getSimpleName();
  }

  // -- Abstract methods --

  /*
   * Storage type.
   */
  public abstract BackendType getBackendType();

  // -- Getters for fields --

  public StorageSettingsId getId() {
    return new StorageSettingsId(getBackendType(), this.mId);
  }

  public EncryptionType getEncryptionType() {
    return mEncryptionType;
  }

  public T getConnectionSettings() {
    return mConnectionSettings;
  }

  /**
   * Always yields a plain FileKey; the one-argument String makeKey in UploadSettings is an
   * overload, not an override.
   */
  public FileKey makeKey(RemotePath path) {
    return new FileKey<>(this, path);
  }

  public FileKey makeKey(String containerName, String path) {
    return makeKey(new RemotePath(containerName, path));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof StorageSettings)) return false;

    StorageSettings that = (StorageSettings) o;

    if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
    if (mEncryptionType != null ? !mEncryptionType.equals(that.mEncryptionType) : that.mEncryptionType != null)
      return false;
    if (mConnectionSettings != null ? !mConnectionSettings.equals(that.mConnectionSettings) : that.mConnectionSettings != null)
      return false;

    // Backend type is checked after the fields, so two subclasses holding equal values still
    // differ.
    if (!this.getBackendType().equals(that.getBackendType())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = mId != null ? mId.hashCode() : 0;
    result = 31 * result + (mEncryptionType != null ? mEncryptionType.hashCode() : 0);
    result = 31 * result + (mConnectionSettings != null ? mConnectionSettings.hashCode() : 0);
    result = 31 * result + this.getBackendType().hashCode();
    return result;
  }
}
