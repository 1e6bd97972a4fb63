/*
 * Abstract base for external provider account records, which Jackson reads polymorphically. The
 * computeType property in the JSON names the subclass, e.g. "ExternalGceAccount", and a document
 * without that property is read as ExternalAwsAccount. Each subclass reports its own ComputeType,
 * and all of them share the id field.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Create this via JSON deserialization.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        defaultImpl = ExternalAwsAccount.class,
        property = "computeType")
@JsonSubTypes({
        // The computeType property must hold these names, not the ComputeType enum values. A new
        // subclass needs an entry here before it can be read.
        @JsonSubTypes.Type(value = ExternalAwsAccount.class, name = "ExternalAwsAccount"),
        @JsonSubTypes.Type(value = ExternalAzureAccount.class, name = "ExternalAzureAccount"),
        @JsonSubTypes.Type(value = ExternalIbmAccount.class, name = "ExternalIbmAccount"),
        @JsonSubTypes.Type(value = ExternalGceAccount.class, name = "ExternalGceAccount"),
        @JsonSubTypes.Type(value = ExternalOracleAccount.class, name = "ExternalOracleAccount"),
        @JsonSubTypes.Type(value = ExternalEtixAccount.class, name = "ExternalEtixAccount"),
        @JsonSubTypes.Type(value = ExternalRceAccount.class, name = "ExternalRceAccount")})
public abstract class ExternalProviderAccount extends ApiModel {

  @JsonProperty("id")
  protected String mId;

  // for jackson deserialization
  protected ExternalProviderAccount() {
    super();
  }

  public abstract ComputeType getComputeType();

  public String getId() {
    return mId;
  }
}
