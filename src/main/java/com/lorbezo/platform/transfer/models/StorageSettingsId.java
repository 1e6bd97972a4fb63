/*
 * Pairs a backend type with an id, and Jackson reads and writes them as storageType and id. The
 * private no-argument constructor lets Jackson build an instance before it fills the fields.
 * equals and hashCode use both fields, and toString joins them as type:id.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Identifies one instance of storage: its type and its id.
 */
public final class StorageSettingsId
{
  @JsonProperty("storageType")
  private BackendType mType;

  @JsonProperty("id")
  private String mId;

  @SuppressWarnings("unused")
  private StorageSettingsId() { }

  public StorageSettingsId(BackendType type, String id) {
    this.mType = type;
    this.mId = id;
  }

  public BackendType getType() {
    return mType;
  }

  public String getId() {
    return mId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof StorageSettingsId)) return false;
    StorageSettingsId that = (StorageSettingsId) o;
    return mType == that.mType && Objects.equals(mId, that.mId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mType, mId);
  }

  @Override
  public String toString() {
    return mType + ":" + mId;
  }
}
