/*
 * Holds a folder's id and name, read from and written to JSON under the keys id and name. Equality
 * is by value, so two instances naming the same folder compare equal.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Represents a folder resource within the Rescale Api.
 *
 */
public class FileFolder extends ApiModel {

  @JsonProperty("id")
  private String mExternalId;

  @JsonProperty("name")
  private String mName;

  /**
   * Left private for Jackson, which fills both fields by reflection after construction.
   */
  private FileFolder() {
    super();
  }

  public FileFolder(String id, String name) {
    this.mExternalId = id;
    this.mName = name;
  }

  public String getExternalId() {
    return this.mExternalId;
  }

  public String getName() {
    return this.mName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FileFolder that = (FileFolder) o;

    // Both fields must match, and hashCode is built from the same two values, so equal folders
    // hash alike.
    if (!mExternalId.equals(that.mExternalId)) {
      return false;
    }
    return mName.equals(that.mName);

  }

  @Override
  public int hashCode() {
    return Objects.hash(mExternalId, mName);
  }

  @Override
  public String toString() {
    return "FileFolder{" +
        "mExternalId='" + mExternalId + '\'' +
        ", mName='" + mName + '\'' +
        '}';
  }
}
