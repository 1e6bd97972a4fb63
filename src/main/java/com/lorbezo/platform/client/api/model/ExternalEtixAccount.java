package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExternalEtixAccount  extends ExternalProviderAccount implements EtixCredentials {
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

    @JsonProperty("apiKey")
    @SuppressWarnings("unused")
    private String mApiKey;


    @Override
    public String getDefaultRegion() {
        return null;
    }

    @Override
    public String getEtixIbmClientId() {
        return null;
    }

    @Override
    public String getOrgName() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getDefaultVdcId() {
        return null;
    }

    /**
     * Returns the value read from the "defaultEdgeGateWay" key, or null when that key is absent.
     */
    @Override
    public String getDefaultEdgeGateWay() {
        return mDefaultEdgeGateWay;
    }

    @Override
    public String getApiKey() {
        return null;
    }

    /**
     * Always ETIX, matching the "ExternalEtixAccount" type name in the parent's subtype list.
     */
    @Override
    public ComputeType getComputeType() {
        return ComputeType.ETIX;
    }
}
