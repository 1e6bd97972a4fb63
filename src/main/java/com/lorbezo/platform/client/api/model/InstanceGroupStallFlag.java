/*
 * Wraps one boolean, serialized under the key isStalled. The no-argument constructor leaves it
 * false, the Java default, until deserialization sets it.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InstanceGroupStallFlag extends ApiModel {
    @JsonProperty("isStalled")
    private boolean mIsStalled;

    public InstanceGroupStallFlag() {
    }

    public InstanceGroupStallFlag(boolean isStalled) {
        this.mIsStalled = isStalled;
    }

    public boolean isStalled() {
        return mIsStalled;
    }
}
