/*
 * Holds a user name and an API key read from JSON for compute type IBM. Equality and hashing
 * compare both fields with the null-safe Objects helpers. toString shows the key only as **** when
 * it is set, and as null otherwise.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Objects;

public class ExternalIbmAccount extends ExternalProviderAccount {

  @JsonProperty("username")
  @SuppressWarnings("unused")
  private String mUsername;

  @JsonProperty("apiKey")
  @SuppressWarnings("unused")
  private String mApiKey;

  @Override
  public ComputeType getComputeType() {
    return ComputeType.IBM;
  }

  public String getUsername() {
    return mUsername;
  }

  public String getApiKey() {
    return mApiKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ExternalIbmAccount that = (ExternalIbmAccount) o;
    // Two accounts with both fields null compare equal.
    return Objects.equals(mUsername, that.mUsername) &&
        Objects.equals(mApiKey, that.mApiKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mUsername, mApiKey);
  }

  @Override
  public String toString() {
    // Uses Guava's toStringHelper, so the output reads like ExternalIbmAccount{username=...,
    // apiKey=****}.
    return MoreObjects.toStringHelper(this)
        .add("username", mUsername)
        .add("apiKey", mApiKey == null ? null : "****")
        .toString();
  }
}
