/*
 * Carries the raw key bytes for one file and moves them through JSON as one Base64 string: the
 * string constructor decodes it when read, and b64Encoded encodes it when written. equals and
 * hashCode compare the byte contents, not the array identity. toString never prints the bytes.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.lorbezo.platform.transfer.EncryptionHelper;

import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

/**
 * A 256-bit AES key for client-side encryption of one file.
 */
public final class EncryptionKey
{
  private final byte[] mKey;

  public EncryptionKey() {
    this.mKey = EncryptionHelper.createEncryptionKey();
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  public EncryptionKey(String b64Encoded) {
    this.mKey = Base64.decodeBase64(b64Encoded);
  }

  @JsonValue
  public String b64Encoded() {
    return Base64.encodeBase64String(mKey);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EncryptionKey)) return false;
    return Arrays.equals(mKey, ((EncryptionKey) o).mKey);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(mKey);
  }

  @Override
  public String toString() {
    return "EncryptionKey{***}";
  }
}
