package com.lorbezo.platform.client;

import com.google.common.collect.ImmutableSet;
import com.lorbezo.platform.api.model.HostPortEntry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Configuration values used when selecting candidates for metadata
 * service hosting.
 */
public final class MetadataServiceConfig {

    /**
     * Holds only constants and lookups, and is never instantiated.
     */
    private MetadataServiceConfig() {}

    // Metadata service hostname shared by the applicable cloud providers
    public static final String METADATA_HOSTNAME = "169.254.169.254";

    // Metadata service ports
    public static final List<Integer> METADATA_PORTS = Arrays.asList(80, 443);

    /**
     * Builds one entry per port, (METADATA_HOSTNAME, 80) and (METADATA_HOSTNAME, 443), into an
     * unmodifiable set.
     */
    private static Set<HostPortEntry> createHostPortEntries() {
        return METADATA_PORTS.stream()
                .map(p -> new HostPortEntry(METADATA_HOSTNAME, p))
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Static fields initialise in text order, so this line must stay below METADATA_PORTS or the
     * stream would see null.
     */
    private static final Set<HostPortEntry> HOST_PORT_ENTRIES = createHostPortEntries();

    // List of cloud providers that host their metadata service on 169.254.169.254
    public static final Set<String> APPLICABLE_PROVIDERS = new HashSet<>(
            Arrays.asList("amazon", "google", "oracle", "microsoft"));


    /**
     * Provider names match exactly and case-sensitively. Any other name, including null, gets an
     * empty immutable set.
     */
    public static Set<HostPortEntry> getHostPortEntriesForProvider(String provider) {
        if (APPLICABLE_PROVIDERS.contains(provider)) {
            return HOST_PORT_ENTRIES;
        }
        return ImmutableSet.of();
    }
}
