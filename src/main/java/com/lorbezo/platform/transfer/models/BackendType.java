/*
 * Maps each storage backend to the string it is written as in JSON and to its storage-settings and
 * upload-settings classes. Jackson writes a constant through getSerializedValue and reads one
 * through fromSerializedValue. The two class lookups go through that same string match, so an
 * unknown string fails the same way in all three.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.lorbezo.platform.transfer.models.azure.AzureStorageSettings;
import com.lorbezo.platform.transfer.models.azure.AzureUploadSettings;
import com.lorbezo.platform.transfer.models.gcs.GcsStorageSettings;
import com.lorbezo.platform.transfer.models.gcs.GcsUploadSettings;
import com.lorbezo.platform.transfer.models.ibm.IbmStorageSettings;
import com.lorbezo.platform.transfer.models.ibm.IbmUploadSettings;
import com.lorbezo.platform.transfer.models.s3.S3StorageSettings;
import com.lorbezo.platform.transfer.models.s3.S3UploadSettings;

public enum BackendType
{
  GCS("GoogleCloudStorage", GcsStorageSettings.class, GcsUploadSettings.class),
  S3("S3Storage", S3StorageSettings.class, S3UploadSettings.class),
  AZURE("AzureStorage", AzureStorageSettings.class, AzureUploadSettings.class),
  IBM("IbmCloudStorage", IbmStorageSettings.class, IbmUploadSettings.class);

  private final String mSerializedValue;
  private final Class<? extends StorageSettings> mDefaultSettingsClass;
  private final Class<? extends UploadSettings> mUploadSettingsClass;

  BackendType(String serializedValue, Class<? extends StorageSettings> defSettingsCls,
              Class<? extends UploadSettings> uploadSettigsCls)
  {
    this.mSerializedValue = serializedValue;
    this.mDefaultSettingsClass = defSettingsCls;
    this.mUploadSettingsClass = uploadSettigsCls;
  }

  @JsonValue
  public String getSerializedValue() {
    return mSerializedValue;
  }

  /**
   * For example "S3Storage" resolves to S3 and yields S3StorageSettings.class; a string that names
   * no backend throws IllegalArgumentException from the lookup.
   */
  public static Class<? extends StorageSettings> getStorageSettingsClass(String value) {
    BackendType backendType = fromSerializedValue(value);
    return backendType.mDefaultSettingsClass;
  }

  public static Class<? extends UploadSettings> getUploadSettingsClass(String value) {
    BackendType backendType = fromSerializedValue(value);
    return backendType.mUploadSettingsClass;
  }

  @JsonCreator
  public static BackendType fromSerializedValue(String value) {
    // The match is exact and case-sensitive against the serialized names, not the constant names,
    // so "S3" or "s3storage" fail; a null value matches nothing and ends in the exception.
    for (BackendType type : BackendType.values()) {
      if (type.mSerializedValue.equals(value)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unrecognized backend type: " + value);
  }
}
