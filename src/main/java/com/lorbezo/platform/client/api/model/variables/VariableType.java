/*
 * A job variable type identified by a string id, which Jackson reads from and writes as a bare
 * JSON string. Instances come only from fromId, which turns a null id into a null type, so every
 * instance has a non-null id.
 */
package com.lorbezo.platform.client.api.model.variables;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * The type of a job variable, known by the id the platform uses for it.
 */
public final class VariableType
{
    private final String mId;

    private VariableType(String id)
    {
        mId = id;
    }

    @JsonCreator
    public static VariableType fromId(String id)
    {
        // A JSON null therefore yields a null field, not a VariableType whose id is null.
        return id == null ? null : new VariableType(id);
    }

    @JsonValue
    public String getId()
    {
        return mId;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof VariableType))
            return false;
        return mId.equals(((VariableType) o).mId);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(mId);
    }

    @Override
    public String toString()
    {
        return mId;
    }
}
