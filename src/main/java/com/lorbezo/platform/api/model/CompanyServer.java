/*
 * Reads a company server from the platform's JSON. Only its "ports" list is mapped, and it is
 * compared by value.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Turning off all auto-detection leaves the annotated field as the only mapped member.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class CompanyServer implements Entity {

    /**
     * Starts as an empty list, so JSON without a "ports" key yields no ports rather than null.
     */
    @JsonProperty("ports")
    private List<ServerPort> mPorts = new ArrayList<>();

    /**
     * The constructor is private, so instances come from Jackson deserialization and not from
     * callers.
     */
    private CompanyServer() {
    }

    public List<ServerPort> getPorts() {
        return mPorts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(mPorts, ((CompanyServer) o).mPorts);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mPorts);
    }
}
