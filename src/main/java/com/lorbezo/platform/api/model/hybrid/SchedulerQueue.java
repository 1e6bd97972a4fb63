/*
 * Describes one scheduler queue: a name and its node count, cores per node and threads per core,
 * bound from JSON or set by the public constructor. The counts are boxed Integers, so a
 * deserialized queue may hold nulls for missing fields. The constructor always sets all four.
 * There are no setters, and equality, hashing and toString use all four values.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Objects;

public class SchedulerQueue implements Entity
{
    @JsonProperty("name")
    private String mName;

    @JsonProperty("nodes")
    private Integer mNodes;

    @JsonProperty("coresPerNode")
    private Integer mCoresPerNode;

    @JsonProperty("threadsPerCore")
    private Integer mThreadsPerCore;

    @SuppressWarnings("unused")
    private SchedulerQueue()
    {
        // For deserialization only
    }

    /**
     * Takes primitives, so values such as 4 nodes, 16 cores and 2 threads are boxed and never
     * null. No range check is applied, so zero or negative counts are stored as given.
     */
    public SchedulerQueue(String name, int nodes, int coresPerNode, int threadsPerCore)
    {
        this.mName = name;
        this.mNodes = nodes;
        this.mCoresPerNode = coresPerNode;
        this.mThreadsPerCore = threadsPerCore;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Returns null for a queue deserialized without "nodes", and unboxing that result throws
     * NullPointerException; the two count getters below behave the same way.
     */
    public Integer getNodes()
    {
        return mNodes;
    }

    public Integer getCoresPerNode()
    {
        return mCoresPerNode;
    }

    public Integer getThreadsPerCore()
    {
        return mThreadsPerCore;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof SchedulerQueue)) return false;
        SchedulerQueue that = (SchedulerQueue) o;
        // Uses null-safe comparisons because deserialized queues can hold null counts.
        return Objects.equals(mName, that.mName) &&
                Objects.equals(mNodes, that.mNodes) &&
                Objects.equals(mCoresPerNode, that.mCoresPerNode) &&
                Objects.equals(mThreadsPerCore, that.mThreadsPerCore);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mName, mNodes, mCoresPerNode, mThreadsPerCore);
    }

    @Override
    public String toString()
    {
        return "SchedulerQueue{" +
                "mName='" + mName + '\'' +
                ", mNodes=" + mNodes +
                ", mCoresPerNode=" + mCoresPerNode +
                ", mThreadsPerCore=" + mThreadsPerCore +
                '}';
    }
}
