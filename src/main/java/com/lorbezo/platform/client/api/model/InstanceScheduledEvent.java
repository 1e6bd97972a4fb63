/*
 * Binds the capitalized JSON keys (EventId, EventType and the rest) one-to-one to fields, with
 * auto-detection off so only these keys are read. Callers either ask isPreempted or read the type
 * and the affected resources.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * An instance can get warnings about imminent deletion or maintenance scheduled by the cloudProvider.
 * These events are communicated via a metadata service. This model parses these events.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class InstanceScheduledEvent extends ApiModel {
    private static final String PREEMPT = "Preempt";

    @JsonProperty("EventId")
    private String mEventId;

    @JsonProperty("EventType")
    private String mEventType;

    @JsonProperty("ResourceType")
    private String mResourceType;

    @JsonProperty("Resources")
    private List<String> mResources;

    @JsonProperty("EventStatus")
    private String mEventStatus;

    @JsonProperty("NotBefore")
    private String mNotBefore;

    /**
     * Private no-argument constructor for the JSON mapper. Instances come only from
     * deserialization, since no other constructor or setter exists.
     */
    private InstanceScheduledEvent() {}

    public boolean isPreempted() {
        // Exact, case-sensitive match against "Preempt". Because equals is called on the field,
        // EventType must be present in the JSON.
        return mEventType.equals(PREEMPT);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof InstanceScheduledEvent)) {
            return false;
        }

        InstanceScheduledEvent that = (InstanceScheduledEvent) o;

        // NotBefore is left out, so two events that differ only in that time are equal. hashCode
        // uses the same five fields to stay consistent with this.
        return Objects.equals(mEventId, that.mEventId) &&
                Objects.equals(mEventType, that.mEventType) &&
                Objects.equals(mResourceType, that.mResourceType) &&
                Objects.equals(mResources, that.mResources) &&
                Objects.equals(mEventStatus, that.mEventStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mEventId, mEventType, mResourceType, mResources, mEventStatus);
    }

    public List<String> getResources() {
        return mResources;
    }

    public String getEventType() {
        return mEventType;
    }

    @Override
    public String toString() {
        return "AzureScheduledEvent{" +
                "mEventId=\'" + mEventId + '\'' +
                ", mEventType=\'" + mEventType + '\'' +
                ", mResourceType=\'" + mResourceType + '\'' +
                ", mResources=\'" + mResources + '\'' +
                ", mEventStatus=\'" + mEventStatus + '\'' +
                '}';
    }
}
