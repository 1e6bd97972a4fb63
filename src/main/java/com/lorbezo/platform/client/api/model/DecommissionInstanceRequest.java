/*
 * Collects instance IDs into a request body serialized as {"instances": [...]}. The set drops
 * duplicates, and equality and hash code depend only on that set.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class DecommissionInstanceRequest extends ApiModel {
    /**
     * A HashSet, so adding "i-1" twice keeps one entry, and the JSON array follows hash order
     * rather than insertion order.
     */
    @JsonProperty("instances")
    private Collection<String> mInstanceIds = new HashSet<>();

    public void addInstanceId(String instanceId) { mInstanceIds.add(instanceId); }

    /**
     * Returns the live set, not a copy, so changes made by callers alter this request.
     */
    public Collection<String> getInstanceIds() { return mInstanceIds; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DecommissionInstanceRequest)) return false;
        DecommissionInstanceRequest that = (DecommissionInstanceRequest)o;
        return Objects.equals(mInstanceIds, that.mInstanceIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInstanceIds);
    }

    @Override
    public String toString() {
        return "DecommissionInstanceRequest{" +
                "mInstanceIds=" + mInstanceIds +
                '}';
    }
}
