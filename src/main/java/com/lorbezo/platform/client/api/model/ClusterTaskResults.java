/*
 * Abstract JSON base for task results that carry only a type string. The type is set through the
 * protected constructor after requireNonBlank passes, or from JSON through the private one.
 * Equality compares the type alone and uses instanceof, so different subclasses with the same type
 * compare equal unless they override equals.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.util.StringArguments;

import java.util.Objects;

public abstract class ClusterTaskResults extends ApiModel
{
    @JsonProperty("type")
    private String mType;

    private ClusterTaskResults()
    {}

    protected ClusterTaskResults(String type)
    {
        mType = StringArguments.requireNonBlank(type);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ClusterTaskResults)) return false;
        ClusterTaskResults that = (ClusterTaskResults) o;
        return Objects.equals(mType, that.mType);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mType);
    }

    @Override
    public String toString()
    {
        return "ClusterTaskResults{" +
                "mType='" + mType + '\'' +
                '}';
    }
}
