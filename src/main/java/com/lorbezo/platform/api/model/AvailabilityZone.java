package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;
import com.lorbezo.platform.Entity;

import java.util.Objects;

/**
 * An availability zone as the platform sends it. Its shape is kept as read, so it is written back unchanged.
 */
public final class AvailabilityZone implements Entity {

    private final JsonNode mValue;

    /**
     * DELEGATING passes the whole JSON value to this constructor as a tree, whatever its shape.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public AvailabilityZone(JsonNode value) {
        mValue = value;
    }

    /**
     * The tree is written as the value itself, not wrapped in a property.
     */
    @JsonValue
    public JsonNode getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two zones are equal when their JSON trees are equal.
        return Objects.equals(mValue, ((AvailabilityZone) o).mValue);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mValue);
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
