/*
 * Describes a hardware type keyed by its api name: cores, threads per core, memory, GPUs, local
 * volumes and scratch space, interconnect and several capability flags. Jackson fills only the
 * annotated fields through the private constructor, and cores and threads per core can be changed
 * afterwards through setters. Derived checks classify the interconnect string and the api name.
 * Instances order by core count, while equality and hashing use only the api name.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.lorbezo.platform.Entity;

import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class InstanceType implements Comparable<InstanceType>, Entity {

    /**
     * Interconnect values matched exactly by hasEthernetV2 and hasRdmaOpt, plus the prefix that
     * hasInfiniband looks for.
     */
    private static final String EFA_INTERCONNECT_TYPE = "ethernet_v2";
    private static final String INFINIBAND_PREFIX = "infiniband";
    private static final String INFINIBAND_RDMA_OPT = "infiniband_rdma_opt";
    private static final Set<String> CUSTOM_CORE_TYPES = ImmutableSet.of("VM.Standard.E3.Flex");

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
    @JsonProperty("gpus")
    private int mGpus;
    @JsonProperty("gpuInfo")
    private String mGpuInfo;
    @JsonProperty("instanceVolumes")
    private int mInstanceVolumeCount;
    @JsonProperty("scratchSpace")
    private long mScratchSpace;
    @JsonProperty("isPersistentHardware")
    private boolean mIsPersistentHardware;
    @JsonProperty("interconnect")
    private String mInterconnect;
    @JsonProperty("requiresTempSshAuth")
    private boolean mRequiresTempSshAuth;
    @JsonProperty("supportsPremiumStorage")
    private boolean mSupportsPremiumStorage;

    private InstanceType() {
        // for jackson deserialization
    }

    public String getApiName() {
        return mApiName;
    }

    public int getCores() {
        return mCores;
    }

    public void setCores(int cores) {
        this.mCores = cores;
    }

    /**
     * Product of the two counts, for example 8 cores with 2 threads per core gives 16; if
     * threadsPerCore is absent from the JSON it stays 0, giving 0 threads.
     */
    public int getThreads() {
        return mCores * mThreadsPerCore;
    }

    public int getMemoryMB() {
        return mMemory;
    }

    public int getThreadsPerCore() {
        return mThreadsPerCore;
    }

    public void setThreadsPerCore(int threadsPerCore) {
        mThreadsPerCore = threadsPerCore;
    }

    public boolean supportsPlacementGroup() {
        return mSupportsPlacementGroup;
    }

    public boolean requiresTempSshAuth() {
        return mRequiresTempSshAuth;
    }

    @Override
    public int compareTo(InstanceType instanceType) {
        // Ascending by core count, so 4 against 16 gives -12; types with equal core counts compare
        // as 0 whatever their api names.
        return mCores - instanceType.getCores();
    }

    public int getGpus() {
        return mGpus;
    }

    public Optional<String> getGpuInfo() {
        // Null and empty strings both come back as an empty Optional.
        return Optional.ofNullable(Strings.emptyToNull(mGpuInfo));
    }

    public boolean hasGpus() {
        return mGpus > 0;
    }

    public int getInstanceVolumeCount() {
        return mInstanceVolumeCount;
    }

    public long getDefaultScratchSpace() {
        return mScratchSpace;
    }

    /**
     * @return the scratch space when the core type provides its own volumes, otherwise 0
     */
    public long getProvidedScratchSpace() {
        // With scratch space 100 and 2 instance volumes this returns 100; with 0 volumes it
        // returns 0 while getDefaultScratchSpace still returns 100.
        return isScratchSpaceProvidedByCoreType() ? mScratchSpace : 0;
    }

    /**
     * @return true if the hardware is persistent
     */
    public boolean isPersistentHardware() {
        return mIsPersistentHardware;
    }

    public String getInterconnect() {
        return mInterconnect;
    }

    public boolean hasInfiniband() {
        // Prefix match, so both "infiniband" and "infiniband_rdma_opt" count, and a null
        // interconnect gives false.
        return mInterconnect != null && mInterconnect.startsWith(INFINIBAND_PREFIX);
    }

    public boolean hasRdmaOpt() {
        // Only the exact infiniband_rdma_opt value passes; the prefix check runs first, so equals
        // is never called on null.
        return hasInfiniband() && mInterconnect.equals(INFINIBAND_RDMA_OPT);
    }

    public boolean hasEthernetV2() {
        // Calling equals on the constant lets a null interconnect yield false.
        return EFA_INTERCONNECT_TYPE.equals(mInterconnect);
    }

    public boolean isScratchSpaceProvidedByCoreType() {
        return mInstanceVolumeCount > 0;
    }

    public boolean isCustomCoreType() {
        // VM.Standard.E3.Flex passes either test, since it also ends in Flex.
        return CUSTOM_CORE_TYPES.contains(getApiName()) || isFlexCoreType();
    }

    public boolean isFlexCoreType() {
        // Case-sensitive suffix test where null or blank names give false, so
        // "VM.Standard.E4.Flex" passes and "e4.flex" does not.
        return StringUtils.isNotBlank(mApiName) && mApiName.endsWith("Flex");
    }

    public boolean supportsPremiumStorage() {
        return mSupportsPremiumStorage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InstanceType)) {
            return false;
        }

        InstanceType that = (InstanceType)o;

        // The api name alone decides identity, so two types with the same name but different core
        // counts are equal and hash alike.
        if (mApiName != null ? !mApiName.equals(that.mApiName) : that.mApiName != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return mApiName != null ? mApiName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("apiName", mApiName)
                .append("cores", mCores)
                .append("threadsPerCore", mThreadsPerCore)
                .append("supportsPlacementGroup", mSupportsPlacementGroup)
                .append("gpus", mGpus)
                .append("gpuInfo", mGpuInfo)
                .append("instanceVolumes", mInstanceVolumeCount)
                .append("scratchSpace", mScratchSpace)
                .append("supportsPremiumStorage", mSupportsPremiumStorage)
                .toString();
    }
}
