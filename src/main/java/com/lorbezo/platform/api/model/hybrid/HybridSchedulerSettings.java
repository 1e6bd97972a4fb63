/*
 * Groups the three settings a hybrid scheduler run uses: the scheduler, a preferred queue and a
 * user environment. Each is bound from JSON or passed to the public constructor. There are no
 * setters, so the values stay fixed after construction. equals, hashCode and toString all use the
 * three fields, so two settings objects are equal when each part is equal by its own equals.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Objects;

public class HybridSchedulerSettings implements Entity
{
    @JsonProperty("scheduler")
    private Scheduler mScheduler;

    /**
     * The JSON key is "preferredQueue", while the getter is named getSchedulerQueue.
     */
    @JsonProperty("preferredQueue")
    private SchedulerQueue mSchedulerQueue;

    @JsonProperty("userEnvironment")
    private UserEnvironment mEnvironment;

    @SuppressWarnings("unused")
    private HybridSchedulerSettings()
    {
        // For deserialization only
    }

    public HybridSchedulerSettings(final Scheduler scheduler,
                                   final SchedulerQueue schedulerQueue,
                                   final UserEnvironment userEnvironment)
    {
        this.mEnvironment = userEnvironment;
        this.mScheduler = scheduler;
        this.mSchedulerQueue = schedulerQueue;
    }

    public Scheduler getScheduler()
    {
        return mScheduler;
    }

    public SchedulerQueue getSchedulerQueue()
    {
        return mSchedulerQueue;
    }

    public UserEnvironment getUserEnvironment()
    {
        return mEnvironment;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses instanceof rather than an exact class check, so a subclass instance can equal this
        // one when its three fields match.
        if (!(o instanceof HybridSchedulerSettings)) return false;
        HybridSchedulerSettings that = (HybridSchedulerSettings) o;
        return Objects.equals(mScheduler, that.mScheduler) &&
                Objects.equals(mSchedulerQueue, that.mSchedulerQueue) &&
                Objects.equals(mEnvironment, that.mEnvironment);
    }

    @Override
    public int hashCode()
    {
        // Objects.hash accepts null fields, matching the null-safe comparisons in equals.
        return Objects.hash(mScheduler, mSchedulerQueue, mEnvironment);
    }

    @Override
    public String toString()
    {
        return "HybridSchedulerSettings{" +
                "mScheduler=" + mScheduler +
                ", mSchedulerQueue=" + mSchedulerQueue +
                ", mEnvironment=" + mEnvironment +
                '}';
    }
}
