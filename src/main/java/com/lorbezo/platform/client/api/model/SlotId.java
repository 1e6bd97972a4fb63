/*
 * Identifies one slot by its instance group and its slot number on the node, and serializes both
 * as JSON fields. Equality, hashing and formatting use only those two values. isRestartedFrom
 * matches a slot across a restarted group by requiring the slot number to stay the same.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;

public class SlotId extends ApiModel {
    @JsonProperty("instanceGroupIdentifier")
    private InstanceGroupIdentifier mInstanceGroupIdentifier;

    @JsonProperty("slotNumberOnNode")
    private int mSlotNumberOnNode;

    /**
     * Used by Jackson. It skips the constructor checks, so a deserialized instance may hold a null
     * group.
     */
    private SlotId() {}

    public SlotId(InstanceGroupIdentifier instanceGroupIdentifier, int slotNumberOnNode) {
        Preconditions.checkArgument(instanceGroupIdentifier != null);
        Preconditions.checkArgument(slotNumberOnNode >= 0);
        mInstanceGroupIdentifier = instanceGroupIdentifier;
        mSlotNumberOnNode = slotNumberOnNode;
    }

    public int getSlotNumberOnNode() {
        return mSlotNumberOnNode;
    }

    public String formatId() {
        // A group whose name is "workers" with slot 3 formats as "workers-3".
        return String.format("%s-%s", getInstanceGroupIdentifier().getName(), mSlotNumberOnNode);
    }

    public InstanceGroupIdentifier getInstanceGroupIdentifier() {
        return mInstanceGroupIdentifier;
    }

    public boolean isOnInstanceGroup(InstanceGroupIdentifier instanceGroup) {
        return getInstanceGroupIdentifier().equals(instanceGroup);
    }

    /**
     * True only when the group relation checked by InstanceGroupIdentifier holds and both slot
     * numbers are equal, so slot 2 never matches slot 3.
     */
    public boolean isRestartedFrom(SlotId other) {
        return this.mInstanceGroupIdentifier.isRestartedFrom(other.getInstanceGroupIdentifier())
            && this.mSlotNumberOnNode == other.getSlotNumberOnNode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SlotId)) return false;
        SlotId slotId = (SlotId) o;
        if (mSlotNumberOnNode != slotId.mSlotNumberOnNode) return false;
        // Null-safe, so instances built by Jackson without a group can still be compared.
        return mInstanceGroupIdentifier != null ? mInstanceGroupIdentifier.equals(slotId.mInstanceGroupIdentifier) : slotId.mInstanceGroupIdentifier == null;
    }

    @Override
    public int hashCode() {
        int result = mInstanceGroupIdentifier != null ? mInstanceGroupIdentifier.hashCode() : 0;
        result = 31 * result + mSlotNumberOnNode;
        return result;
    }

    @Override
    public String toString() {
        return "SlotId{" +
            "mInstanceGroup='" + getInstanceGroupIdentifier() + '\'' +
            ", mSlotNumberOnNode=" + mSlotNumberOnNode +
            '}';
    }
}
