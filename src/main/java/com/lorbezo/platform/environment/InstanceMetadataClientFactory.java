/*
 * Maps a provider name string to a shared metadata client. One instance of each client type is
 * created when the class loads, and several provider names reuse the same instance; forProvider is
 * a plain lookup in that fixed map.
 */
package com.lorbezo.platform.environment;

import com.google.common.collect.ImmutableMap;

public final class InstanceMetadataClientFactory {
    public static final EC2MetadataClient EC_2_METADATA_CLIENT = new EC2MetadataClient();
    public static final AzureMetadataClient AZURE_METADATA_CLIENT = new AzureMetadataClient();
    public static final EnvVarMetadataClient ENV_VAR_METADATA_CLIENT = new EnvVarMetadataClient();
    public static final HostnameMetadataClient HOSTNAME_METADATA_CLIENT = new HostnameMetadataClient();

    private InstanceMetadataClientFactory() {}

    /**
     * Static fields initialise in textual order, so the client constants above already exist here;
     * moving the map above them would pass null values to the builder, which Guava rejects with a
     * NullPointerException.
     */
    private static final ImmutableMap<String, InstanceMetadataClient> CLIENTS = ImmutableMap.<String, InstanceMetadataClient>builder()
            .put("rescaletest", HOSTNAME_METADATA_CLIENT)
            .put("amazon", EC_2_METADATA_CLIENT)
            .put("amazonpreview", EC_2_METADATA_CLIENT)
            .put("microsoft", AZURE_METADATA_CLIENT)
            .put("microsofthpc", AZURE_METADATA_CLIENT)
            .put("google", HOSTNAME_METADATA_CLIENT)
            .put("oracle", HOSTNAME_METADATA_CLIENT)
            .put("softlayer", ENV_VAR_METADATA_CLIENT)
            .put("softlayervm", ENV_VAR_METADATA_CLIENT)
            .put("softlayerpoc", HOSTNAME_METADATA_CLIENT)
            .put("osc", HOSTNAME_METADATA_CLIENT)
            .put("rsystems", HOSTNAME_METADATA_CLIENT)
            .put("hitachi", HOSTNAME_METADATA_CLIENT)
            .put("foxconn", HOSTNAME_METADATA_CLIENT)
            .put("pfn", HOSTNAME_METADATA_CLIENT)
            .put("skyscale", HOSTNAME_METADATA_CLIENT)
            .put("kyushu-university", HOSTNAME_METADATA_CLIENT)
            .put("hpe", HOSTNAME_METADATA_CLIENT)
            .put("mellanox", HOSTNAME_METADATA_CLIENT)
            .put("x-iss", HOSTNAME_METADATA_CLIENT)
            .put("focus", HOSTNAME_METADATA_CLIENT)
            .put("bright", HOSTNAME_METADATA_CLIENT)
            .put("kisti", HOSTNAME_METADATA_CLIENT)
            .put("rescale-hybrid", HOSTNAME_METADATA_CLIENT)
            .put("redline", HOSTNAME_METADATA_CLIENT)
            .put("usgs", HOSTNAME_METADATA_CLIENT)
            .put("etix", HOSTNAME_METADATA_CLIENT)
            .put("rce-connector", HOSTNAME_METADATA_CLIENT)
            .build();

    /**
     * Names are matched exactly, with case significant, and an unknown provider returns null
     * rather than a default client.
     */
    public static InstanceMetadataClient forProvider(String provider) {
        return CLIENTS.get(provider);
    }
}
