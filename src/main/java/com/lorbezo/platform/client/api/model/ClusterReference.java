/*
 * Read-only JSON model of a cluster's id and name, filled only from JSON through the private
 * constructor.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

public final class ClusterReference implements Entity
{
    @JsonProperty("id")
    private String mId;

    @JsonProperty("name")
    private String mName;

    private ClusterReference()
    {}

    public String getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }
}
