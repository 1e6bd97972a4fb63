package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

/**
 * A price as the platform sends it. Its shape is kept as read, so it is written back unchanged.
 */
public class Money extends ApiModel {

    private final JsonNode mValue;

    /**
     * DELEGATING binds the whole JSON value, whatever its shape, to one node; getValue writes that
     * node back as is.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Money(JsonNode value) {
        mValue = value;
    }

    @JsonValue
    public JsonNode getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two prices are equal when their JSON trees are equal.
        return Objects.equals(mValue, ((Money) o).mValue);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mValue);
    }
}
