/*
 * Declares getters for one account's credentials and default settings, such as region, org name,
 * user name, password and API key.
 */
package com.lorbezo.platform.client.api.model;

public interface EtixCredentials {
    String getDefaultRegion();

    String getEtixIbmClientId();

    String getOrgName();

    String getUserName();

    String getPassword();

    String getDefaultVdcId();

    String getDefaultEdgeGateWay();

    String getApiKey();
}
