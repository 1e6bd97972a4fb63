/*
 * Describes a scheduler: its type and launch type as strings, the host it runs on and the queues
 * it offers. Only the annotated fields bind because auto-detection is off. usesSingleInstanceGroup
 * derives a flag from the type string alone. There are no setters. equals and hashCode use all
 * four fields, comparing the queues with the collection's own equals.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Collection;
import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Scheduler implements Entity
{
    @JsonProperty("schedulerType")
    private String mType;

    @JsonProperty("launchType")
    private String mLaunchType;

    @JsonProperty("schedulerHost")
    private SchedulerHost mHost;

    @JsonProperty("queues")
    private Collection<SchedulerQueue> mQueues;

    @SuppressWarnings("unused")
    private Scheduler()
    {

    }

    public Scheduler(String type,
                     String launchType,
                     SchedulerHost schedulerHost,
                     Collection<SchedulerQueue> schedulerQueues)
    {
        this.mLaunchType = launchType;
        this.mType = type;
        this.mHost = schedulerHost;
        // Stores the caller's collection reference as given, so later changes to it show through
        // getQueues and change equals and hashCode.
        this.mQueues = schedulerQueues;
    }

    public String getType()
    {
        return mType;
    }

    public String getLaunchType()
    {
        return mLaunchType;
    }

    public Collection<SchedulerQueue> getQueues()
    {
        return mQueues;
    }

    public SchedulerHost getHost()
    {
        return mHost;
    }

    /**
     * True only for the exact, case-sensitive type "HTCONDOR"; null or any other type gives false.
     */
    public boolean usesSingleInstanceGroup()
    {
        return "HTCONDOR".equals(mType);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Scheduler)) return false;
        Scheduler scheduler = (Scheduler) o;
        return Objects.equals(mType, scheduler.mType) &&
                Objects.equals(mLaunchType, scheduler.mLaunchType) &&
                Objects.equals(mHost, scheduler.mHost) &&
                Objects.equals(mQueues, scheduler.mQueues);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mType, mLaunchType, mHost, mQueues);
    }

    @Override
    public String toString()
    {
        return "Scheduler{" +
                "mType='" + mType + '\'' +
                ", mLaunchType='" + mLaunchType + '\'' +
                ", mHost=" + mHost +
                ", mQueues=" + mQueues +
                '}';
    }
}
