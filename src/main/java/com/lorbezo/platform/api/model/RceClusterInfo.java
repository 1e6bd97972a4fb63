/*
 * Carries a cluster name, a connector external id and an API key. All three are set once in the
 * constructor and only read afterwards. There is no equals override, so instances compare by
 * identity.
 */
package com.lorbezo.platform.api.model;

public class RceClusterInfo {

    private String mClusterName;
    private String mConnectorExternalId;
    private String mApiKey;

    public RceClusterInfo(String clusterName, String connectorExternalId, String apiKey) {
        mClusterName = clusterName;
        mConnectorExternalId = connectorExternalId;
        mApiKey = apiKey;
    }

    public String getClusterName() {
        return mClusterName;
    }

    public String getConnectorExternalId() {
        return mConnectorExternalId;
    }

    public String getApiKey() {
        return mApiKey;
    }
}
