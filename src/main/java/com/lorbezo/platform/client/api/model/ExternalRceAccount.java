package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Uses the same JSON keys as the Etix account but has no getters, so these values are reached only
 * by reflection. It is read as JSON type "ExternalRceAccount".
 */
public class ExternalRceAccount  extends ExternalProviderAccount {
    // this actually gets used, just through reflection and annotations
    @JsonProperty("defaultRegion")
    @SuppressWarnings("unused")
    private String mDefaultRegion;
    // this actually gets used, just through reflection and annotations
    @JsonProperty("etixIbmClientId")
    @SuppressWarnings("unused")
    private String mEtixIbmClientId;
    // this actually gets used, just through reflection and annotations
    @JsonProperty("orgname")
    @SuppressWarnings("unused")
    private String mOrgName;
    // this actually gets used, just through reflection and annotations
    @JsonProperty("username")
    @SuppressWarnings("unused")
    private String mUserName;
    // this actually gets used, just through reflection and annotations
    @JsonProperty("password")
    @SuppressWarnings("unused")
    private String mPassword;
    // this actually gets used, just through reflection and annotations
    @JsonProperty("defaultvdcId")
    @SuppressWarnings("unused")
    private String mDefaultVdcId;

    @JsonProperty("defaultEdgeGateWay")
    @SuppressWarnings("unused")
    private String mDefaultEdgeGateWay;

    /**
     * Always RCE, matching this class's name in the parent's subtype list.
     */
    @Override
    public ComputeType getComputeType() {
        return ComputeType.RCE;
    }
}
