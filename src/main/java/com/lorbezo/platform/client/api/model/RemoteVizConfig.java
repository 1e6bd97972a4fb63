/*
 * Holds a remote visualization configuration that Jackson fills from JSON through the private
 * constructor and the annotated fields. The fields are a code, a display name, a price as Money, a
 * core type code, a core count and a Windows flag. The class declares no accessors and no other
 * constructor.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

/**
 * Remote visualization configuration model class.
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class RemoteVizConfig implements Entity {

  @JsonProperty("code")
  private String mCode;

  @JsonProperty("displayName")
  private String mDisplayName;

  @JsonProperty("price")
  private Money mPrice;

  @JsonProperty("coreTypeCode")
  private String mCoreTypeCode;

  @JsonProperty("cores")
  private int mNumCores;

  /**
   * Read from the JSON key isWindows; if the key is absent, the value stays false.
   */
  @JsonProperty("isWindows")
  private boolean mIsWindows;

  /**
   * Required constructor by Jackson.
   */
  @SuppressWarnings("unused")
  private RemoteVizConfig() {}
}
