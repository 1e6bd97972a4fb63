/*
 * Describes one instance type: cores, threads per core, memory, GPUs, volumes, scratch space, spot
 * price and interconnect. Only Jackson fills it, through the annotated fields and the private
 * constructor, and callers read it through getters. Equality and hashing rest on the API name
 * alone, while natural ordering uses the core count alone. So two different types with the same
 * core count compare as 0 yet are not equal.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import org.apache.commons.lang.builder.ToStringBuilder;

@JsonAutoDetect(fieldVisibility = Visibility.NONE,
        getterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE)
public final class InstanceType implements Comparable<InstanceType>, Entity {
    @JsonProperty("apiName")
    private String mApiName;
    @JsonProperty("cores")
    private int mCores;
    @JsonProperty("memory")
    private int mMemory;
    @JsonProperty("threadsPerCore")
    private int mThreadsPerCore;
    @JsonProperty("supportsPlacementGroup")
    private boolean mSupportsPlacementGroup;
    @JsonProperty("spotPrice")
    private double mSpotPrice;
    @JsonProperty("gpus")
    private int mGpus;
    @JsonProperty("instanceVolumes")
    private int mInstanceVolumes;
    @JsonProperty("scratchSpace")
    private long mScratchSpace;
    @JsonProperty("isPersistentHardware")
    private boolean mIsPersistentHardware;
    @JsonProperty("interconnect")
    private String mInterconnect;

    @SuppressWarnings("unused") // for deserialization
    private InstanceType() {
    }

    public String getApiName() {
        return mApiName;
    }

    public int getCores() {
        return mCores;
    }

    public int getThreads() {
        // Total hardware threads, e.g. 8 cores with 2 threads per core give 16.
        return mCores * mThreadsPerCore;
    }

    public int getMemory() {
        return mMemory;
    }

    public int getThreadsPerCore() {
        return mThreadsPerCore;
    }

    public boolean supportsPlacementGroup() {
        return mSupportsPlacementGroup;
    }

    @Override
    public int compareTo(InstanceType e) {
        // Smaller core counts sort first; the result is the difference, e.g. 4 cores against 16
        // gives -12.
        return mCores - e.getCores();
    }

    public double getSpotPrice() {
        return mSpotPrice;
    }

    public int getGpus() {
        return mGpus;
    }

    public int getInstanceVolumes() {
        return mInstanceVolumes;
    }

    /**
     * Returns the configured value even when there are no instance volumes.
     */
    public long getDefaultScratchSpace() {
        return mScratchSpace;
    }

    public long getScratchSpace() {
        // Scratch space is only available when this instance type has
        // instance volumes
        return mInstanceVolumes > 0 ? mScratchSpace : 0;
    }

    public boolean isPersistentHardware() {
        return mIsPersistentHardware;
    }

    public String getInterconnect() {
        return mInterconnect;
    }

    public boolean hasInfiniband() {
        // Calling equals on the literal makes a null interconnect give false.
        return "infiniband_rdma".equals(mInterconnect);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InstanceType)) return false;

        InstanceType that = (InstanceType) o;

        // Compares API names only, treating two nulls as equal; hashCode uses the same field.
        if (mApiName != null ? !mApiName.equals(that.mApiName) : that.mApiName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mApiName != null ? mApiName.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Memory, the persistent-hardware flag and the interconnect are left out of this text.
        return new ToStringBuilder(this)
                .append("apiName", mApiName)
                .append("cores", mCores)
                .append("threadsPerCore", mThreadsPerCore)
                .append("supportsPlacementGroup", mSupportsPlacementGroup)
                .append("spotPrice", mSpotPrice)
                .append("gpus", mGpus)
                .append("instanceVolumes", mInstanceVolumes)
                .append("scratchSpace", mScratchSpace)
                .toString();
    }
}
