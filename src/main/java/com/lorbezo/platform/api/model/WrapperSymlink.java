/*
 * Read-only JSON model that pairs a source path with a symlink path, bound from "source" and
 * "symlink". Only the annotated fields bind because auto-detection is off, and the private
 * constructor leaves both values to deserialization.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class WrapperSymlink implements Entity
{

    @JsonProperty("source")
    private String mSource;

    /**
     * Bound to the JSON key "symlink" but exposed through getDestination.
     */
    @JsonProperty("symlink")
    private String mDestination;

    private WrapperSymlink()
    {
    }

    public String getSource()
    {
        return mSource;
    }

    public String getDestination()
    {
        return mDestination;
    }

    @Override
    public String toString()
    {
        return "WrapperSymlink{" +
            "mSource=" + mSource +
            ", mDestination=" + mDestination +
            '}';
    }

}
