/*
 * Links one slot to the URL of its command queue and answers whether the queue serves a given slot
 * or instance group, counting restarts. The public constructor rejects a null slot and a blank
 * URL; the private one exists for Jackson. Lookups, equals and hashCode dereference both fields,
 * so they rely on those values being set.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class SlotCommandQueue extends ApiModel {

    @JsonProperty("slotId")
    private SlotId mSlotId;

    @JsonProperty("queueUrl")
    private String mQueueUrl;

    private SlotCommandQueue() {

    }

    public SlotCommandQueue(SlotId slotId, String queueUrl) {
        Preconditions.checkArgument(slotId != null);
        // isNotBlank turns away null, empty and whitespace-only URLs.
        Preconditions.checkArgument(StringUtils.isNotBlank(queueUrl));
        this.mSlotId = slotId;
        this.mQueueUrl = queueUrl;
    }

    public String getUrl() {
        return mQueueUrl;
    }

    public boolean isForInstanceGroup(final InstanceGroupIdentifier instanceGroupIdentifier) {
        // slotId on the same instance group or the instance group was restarted from the slotId's instance group
        return mSlotId.isOnInstanceGroup(instanceGroupIdentifier) || instanceGroupIdentifier.isRestartedFrom(mSlotId.getInstanceGroupIdentifier());
    }

    public boolean isForSlot(SlotId slotId) {
        // A null slot throws NullPointerException before either test runs.
        Objects.requireNonNull(slotId);
        // either the provided slotId is the same as queue mSlotId or the queue is being restarted by slotId
        return mSlotId.equals(slotId) || slotId.isRestartedFrom(mSlotId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SlotCommandQueue that = (SlotCommandQueue) o;

        // Equality needs both the slot and the URL to match; hashCode mixes the same two as 31 *
        // slotHash + urlHash.
        if (!mSlotId.equals(that.mSlotId)) return false;
        return mQueueUrl.equals(that.mQueueUrl);

    }

    @Override
    public int hashCode() {
        int result = mSlotId.hashCode();
        result = 31 * result + mQueueUrl.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SlotCommandQueue{" +
                "mSlotId=" + mSlotId +
                ", mQueueUrl='" + mQueueUrl + '\'' +
                '}';
    }
}
