/*
 * Lists the encryption modes a storage setting can carry, written to and read from JSON as the
 * lower-case constant name.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum EncryptionType
{
  DEFAULT,
  NONE;

  @JsonValue
  public String getSerializedValue() {
    return this.toString().toLowerCase();
  }

  @JsonCreator
  public static EncryptionType deserialize(String value) {
    for (EncryptionType type : EncryptionType.values()) {
      // The match is exact, so "DEFAULT" or null throws.
      if (type.getSerializedValue().equals(value)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unknown encryption type: " + value);
  }
}
