/*
 * Carries one request entity string as a WorkPermitRelease, compared and hashed by that string
 * alone.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GenericPermitRelease extends ApiModel implements WorkPermitRelease {

  @JsonProperty("requestEntity")
  private String mRequestEntity;

  /**
   * Private no-argument constructor for Jackson, which then sets mRequestEntity from the
   * requestEntity key.
   */
  private GenericPermitRelease() {
    super();
  }

  public GenericPermitRelease(String requestEntity) {
    this.mRequestEntity = requestEntity;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    GenericPermitRelease that = (GenericPermitRelease) o;

    // Equality and hashCode both rest on mRequestEntity only, so two releases for the same entity
    // are interchangeable in sets and maps.
    return mRequestEntity.equals(that.mRequestEntity);

  }

  @Override
  public int hashCode() {
    return mRequestEntity.hashCode();
  }

  @Override
  public String toString() {
    return "GenericPermitRelease{" +
        "mRequestEntity='" + mRequestEntity + '\'' +
        '}';
  }
}
