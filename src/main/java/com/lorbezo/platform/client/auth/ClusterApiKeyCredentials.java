/*
 * Sends a cluster API key as the Authorization value "Cluster-Token <key>", through
 * AuthHeaderCredentials.
 */
package com.lorbezo.platform.client.auth;

public class ClusterApiKeyCredentials extends AuthHeaderCredentials {
    private final String mClusterApiKey;

    public ClusterApiKeyCredentials(String clusterApiKey) {
        mClusterApiKey = clusterApiKey;
    }

    @Override
    protected String getAuthValue() {
        return String.format("Cluster-Token %s", mClusterApiKey);
    }
}
