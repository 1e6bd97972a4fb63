/*
 * Maps the two OS families to lowercase JSON strings, written through getSerializedValue and read
 * back through deserialize.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum OsFamily {

  WINDOWS("windows"),
  LINUX("linux");

  private final String mSerializedValue;

  OsFamily(String aSerializedValue) {
    mSerializedValue = aSerializedValue;
  }

  @JsonValue
  public String getSerializedValue() {
    return mSerializedValue;
  }

  /**
   * Matching ignores case, so "Linux" yields LINUX; an unmatched value, null included, throws
   * IllegalArgumentException rather than returning null.
   */
  @JsonCreator
  public static OsFamily deserialize(String aSerializedValue) {
    for (OsFamily osFamily : OsFamily.values()) {
      if (osFamily.mSerializedValue.equalsIgnoreCase(aSerializedValue)) {
        return osFamily;
      }
    }

    throw new IllegalArgumentException("Unknown OsFamily: " + aSerializedValue);
  }
}
