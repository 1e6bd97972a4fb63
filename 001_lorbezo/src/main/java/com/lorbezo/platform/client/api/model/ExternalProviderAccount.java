/*
 * Abstract base for provider accounts that lets Jackson pick the concrete AWS or Azure class from
 * the computeType property in the JSON, while each subclass states its ComputeType in code.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The type id is one of the subtype names listed below, not a ComputeType value, and JSON without
 * a computeType property is read as an ExternalAwsAccount.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    defaultImpl = ExternalAwsAccount.class,
    property = "computeType"
)
@JsonSubTypes({
    @JsonSubTypes.Type(value = ExternalAwsAccount.class, name = "ExternalAwsAccount"),
    @JsonSubTypes.Type(value = ExternalAzureAccount.class, name = "ExternalAzureAccount")
})
public abstract class ExternalProviderAccount extends ApiModel {

    @JsonProperty("id")
    protected String mId;

    protected ExternalProviderAccount() {
    }

    public abstract ComputeType getComputeType();
}
