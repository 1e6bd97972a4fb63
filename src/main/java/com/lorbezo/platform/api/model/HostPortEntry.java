/*
 * Holds an immutable host and port pair. It has value equality, so it can be used as a set element
 * or map key.
 */
package com.lorbezo.platform.api.model;

import java.util.Objects;

/**
 * A host name and a port, e.g. of a service that jobs must not reach.
 */
public final class HostPortEntry {

    private final String mHost;
    private final int mPort;

    public HostPortEntry(String host, int port) {
        mHost = host;
        mPort = port;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HostPortEntry that = (HostPortEntry) o;
        // Two entries are equal only when both the port and the host match, and a null host equals
        // only another null host.
        return mPort == that.mPort && Objects.equals(mHost, that.mHost);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mHost, mPort);
    }

    @Override
    public String toString() {
        // Renders as host:port, so a null host appears as "null".
        return mHost + ":" + mPort;
    }
}
