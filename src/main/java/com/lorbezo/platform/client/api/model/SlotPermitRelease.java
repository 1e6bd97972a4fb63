/*
 * Names the instance group and slot giving up a work permit, serialized as requestingInstanceGroup
 * and requestingSlot.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SlotPermitRelease extends ApiModel implements WorkPermitRelease {
    @JsonProperty("requestingInstanceGroup")
    private  String mInstanceGroupName;

    @JsonProperty("requestingSlot")
    private int mSlotNumber;

    private SlotPermitRelease() { }

    /**
     * Takes both values as given, with no checks.
     */
    public SlotPermitRelease(String instanceGroupName, int slotNumber) {
        this.mInstanceGroupName = instanceGroupName;
        this.mSlotNumber = slotNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal to a SlotPermitRelease.
        if (o == null || getClass() != o.getClass()) return false;

        SlotPermitRelease that = (SlotPermitRelease) o;

        if (mSlotNumber != that.mSlotNumber) return false;
        return mInstanceGroupName.equals(that.mInstanceGroupName);

    }

    @Override
    public int hashCode() {
        // Calls methods on the group name directly, so a null name throws NullPointerException
        // here and in equals.
        int result = mInstanceGroupName.hashCode();
        result = 31 * result + mSlotNumber;
        return result;
    }

    @Override
    public String toString() {
        return "SlotPermitRelease{" +
            "mInstanceGroupName='" + mInstanceGroupName + '\'' +
            ", mSlotNumber='" + mSlotNumber + '\'' +
            '}';
    }
}
