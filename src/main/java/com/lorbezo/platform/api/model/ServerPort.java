/*
 * Reads one server port number from the platform's JSON and compares ports by value.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class ServerPort implements Entity {

    /**
     * This is the only mapped member, and it stays 0 when the key is absent.
     */
    @JsonProperty("port")
    private int mPort;

    /**
     * The constructor is private, so instances come only from Jackson.
     */
    private ServerPort() {
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mPort == ((ServerPort) o).mPort;
    }

    @Override
    public int hashCode() {
        // The port number itself serves as the hash code, which matches equals since both use only
        // the port.
        return mPort;
    }
}
