/*
 * Read-only JSON view of a stored object holding only its name, storage settings id, remote path
 * and encoded encryption key. Instances come from deserialization alone, and equality and hashing
 * cover all four fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettingsId;

import java.util.Objects;

public final class ReducedPayloadRemoteObject extends ApiModel {

  @JsonProperty("name")
  private String mFileName;

  @JsonProperty("storage")
  private StorageSettingsId mStorageSettingsId;

  @JsonProperty("pathParts")
  private RemotePath mRemotePath;

  @JsonProperty("encodedEncryptionKey")
  private String mEncryptionKey;

  private ReducedPayloadRemoteObject() {}

  public String getFileName() {
    return mFileName;
  }

  public String getEncryptionKey() {
    return mEncryptionKey;
  }

  public StorageSettingsId getStorageSettingsId() {
    return mStorageSettingsId;
  }

  public RemotePath getRemotePath() {
    return mRemotePath;
  }

  /**
   * Because the class is final, this instanceof check matches only this class.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (!(aO instanceof ReducedPayloadRemoteObject)) return false;
    ReducedPayloadRemoteObject that = (ReducedPayloadRemoteObject) aO;
    return Objects.equals(mFileName, that.mFileName) &&
        Objects.equals(mStorageSettingsId, that.mStorageSettingsId) &&
        Objects.equals(mRemotePath, that.mRemotePath) &&
        Objects.equals(mEncryptionKey, that.mEncryptionKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mFileName, mStorageSettingsId, mRemotePath, mEncryptionKey);
  }

  /**
   * Masks the encryption key as *** so that printing the object leaves the key out.
   */
  @Override
  public String toString() {
    return "SimplifiedRemoteObject{" +
        "mFileName='" + mFileName + '\'' +
        ", mStorageSettingsId=" + mStorageSettingsId +
        ", mRemotePath=" + mRemotePath +
        ", mEncryptionKey='***'" +
        '}';
  }
}
