/*
 * Describes one hardware configuration: slot counts, cores per slot, an instance type, a role and
 * an optional walltime. From these numbers it derives instance, slot, cluster, thread and GPU
 * counts. Jackson reads and writes only the @JsonProperty fields. Most derived counts read
 * mInstanceType, and several divide by cores per slot or by the instance's core count, so those
 * must be set and non-zero first. The with* methods change this object in place and return it for
 * chaining.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.lorbezo.platform.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonAutoDetect(fieldVisibility = Visibility.NONE,
        getterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE)
public class HardwareSettings implements Entity {

    public static final String PROVIDER_AMAZON = "amazon";
    public static final String PROVIDER_MICROSOFT = "microsoft";
    public static final String PROVIDER_RESCALE = "rescaletest";
    public static final String PROVIDER_OSC = "osc";
    public static final String PROVIDER_RSYSTEMS = "rsystems";
    public static final String PROVIDER_MICROSOFT_HPC = "microsofthpc";
    public static final String PROVIDER_HITACHI = "hitachi";
    public static final String PROVIDER_FOXCONN = "foxconn";
    public static final String PROVIDER_PFN = "pfn";
    public static final String PROVIDER_SOFTLAYER = "softlayer";
    public static final String PROVIDER_AMAZON_PREVIEW = "amazonpreview";
    public static final String PROVIDER_SOFTLAYER_VM = "softlayervm";
    public static final String PROVIDER_SOFTLAYER_POC = "softlayerpoc";

    @Deprecated
    private static final Set<String> USES_LOCALHOST_TUNNEL = new HashSet<>(Arrays.asList(PROVIDER_OSC,
        PROVIDER_HITACHI, PROVIDER_RSYSTEMS));

    /**
     * Written to JSON as its alternative string, and read back from either spelling.
     */
    public enum Role {

        COMPUTE("compute"),
        VISUALIZATION("remote_viz"),
        WORKFLOW("optimizer");

        private final String mAlternativeString;

        Role(String alternativeString) {
            mAlternativeString = alternativeString;
        }

        @JsonValue
        public String getSerializedValue() {
            return mAlternativeString;
        }

        /**
         * Accepts the constant name or the alternative string, so "VISUALIZATION" and "remote_viz"
         * both give VISUALIZATION; any other value, null included, throws
         * IllegalArgumentException.
         */
        @JsonCreator
        public static Role deserialize(String value) {
            for (Role role : values()) {
                if (role.name().equals(value) || role.mAlternativeString.equals(value)) {
                    return role;
                }
            }
            throw new IllegalArgumentException("Unknown hardware role: " + value);
        }
    }

    @JsonProperty("coreType")
    private String mCoreType;
    /**
     * Boxed, so a missing JSON value stays null; getMinSlots and getMaxSlots unbox it and throw
     * NullPointerException in that case.
     */
    @JsonProperty("minSlots")
    private Integer mMinSlots;
    @JsonProperty("maxSlots")
    private Integer mMaxSlots;
    @JsonProperty("coresPerSlot")
    private int mCoresPerSlot;

    @JsonProperty("instanceType")
    private InstanceType mInstanceType;

    @JsonProperty("privateNetworkId")
    private String mPrivateNetworkId;

    @JsonProperty("hyperthreading")
    private boolean mHyperthreading;

    /**
     * Left out of JSON output when null.
     */
    @JsonProperty("walltime")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer mWalltimeHours;

    /**
     * Stays COMPUTE when the JSON has no hardwareType.
     */
    @JsonProperty("hardwareType")
    private Role mRole = Role.COMPUTE;

    @JsonProperty("id")
    private String mId;

    /**
     * Has no annotation, so it is not part of JSON; it shows up only in toString.
     */
    private List<OrderedBlockDeviceMap> mBlockDeviceMaps = new ArrayList<>();

    public Role getRole() {
        return mRole;
    }

    public int getMinSlots() {
        return mMinSlots;
    }

    public int getMaxSlots() {
        return mMaxSlots;
    }

    public int getCoresPerSlot() {
        return mCoresPerSlot;
    }

    /**
     * Cores per slot times the instance type's threads per core, e.g. 4 cores and 2 threads per
     * core give 8.
     */
    public int getThreadsPerSlot() {
        return mCoresPerSlot * mInstanceType.getThreadsPerCore();
    }

    public InstanceType getInstanceType() {
        return mInstanceType;
    }

    public String getCoreType() {
        return mCoreType;
    }

    public int getCoresPerInstance() {
        return mInstanceType.getCores();
    }

    public int getThreadsPerInstance() {
        return mInstanceType.getThreads();
    }

    public int getSlotsPerInstance() {
        // Integer division floored at 1: a 16-core instance with 4 cores per slot gives 4, while
        // 32 cores per slot gives 0 and returns 1. Zero cores per slot throws ArithmeticException.
        int slots = getCoresPerInstance() / mCoresPerSlot;
        return slots > 0 ? slots : 1;
    }

    public Integer getWalltime() {
        return mWalltimeHours;
    }

    public boolean hasHyperthreading() {
        return mHyperthreading;
    }

    /**
     * Max number of clusters, at least one. With at most one slot per
     * instance this is the max number of slots.
     */
    public int getMaxClusterCount() {
        // With 4 slots per instance and maxSlots 10 this gives 10 / 4 = 2 clusters; maxSlots 3
        // gives 0, which is raised to 1.
        if (getSlotsPerInstance() > 1) {
            int clusterCount = getMaxSlots() / getSlotsPerInstance();
            return clusterCount > 0 ? clusterCount : 1;
        }
        return getMaxSlots();
    }

    /**
     * Min number of clusters, at least one. With at most one slot per
     * instance this is the min number of slots.
     */
    public int getMinClusterCount() {
        // Same rule as getMaxClusterCount, applied to minSlots.
        if (getSlotsPerInstance() > 1) {
            int clusterCount = getMinSlots() / getSlotsPerInstance();
            return clusterCount > 0 ? clusterCount : 1;
        }
        return getMinSlots();
    }

    public int getInstanceCountPerSlot() {
        // 32 cores per slot on a 16-core instance gives 2 instances; a slot smaller than an
        // instance gives 0, which is raised to 1.
        int instanceCount = getCoresPerSlot() / getCoresPerInstance();
        return instanceCount > 0 ? instanceCount : 1;
    }

    public int getInstanceCountPerCluster() {
        // 4 cores per slot, maxSlots 10 and a 16-core instance give 40 / (2 * 16) = 1; 32 cores
        // per slot and maxSlots 3 give 96 / (3 * 16) = 2.
        int instanceCount = getMaxTotalCores() / (getMaxClusterCount() * getCoresPerInstance());
        return instanceCount > 0 ? instanceCount : 1;
    }

    public boolean isMultiInstanceSlot() {
        // True exactly when a slot needs more cores than one instance has; isMpi reports the same
        // value.
        return getCoresPerSlot() > getCoresPerInstance();
    }

    public boolean isMpi() {
        return isMultiInstanceSlot();
    }

    public int getSlotsPerCluster() {
        // Spreads max slots over the max cluster count, e.g. 10 slots over 2 clusters gives 5,
        // with a floor of 1.
        int slots = getMaxSlots() / getMaxClusterCount();
        return slots > 0 ? slots : 1;
    }

    public int getMaxTotalCores() {
        return mCoresPerSlot * getMaxSlots();
    }

    public String getId() {
        return mId;
    }

    public boolean isPersistentHardware() {
        return mInstanceType.isPersistentHardware();
    }

    public int getGpusPerInstance() {
        return mInstanceType.getGpus();
    }

    /**
     * A type without GPUs gives 0. Fewer GPUs than slots gives each slot 1, e.g. 2 GPUs over 4
     * slots. Otherwise the GPUs are split evenly, e.g. 8 over 4 slots gives 2.
     */
    public int getGpusPerSlot() {
        int instanceGpus = mInstanceType.getGpus();
        if (instanceGpus == 0) {
            return 0;
        } else if (instanceGpus < getSlotsPerInstance()) {
            return 1;
        } else {
            return instanceGpus / getSlotsPerInstance();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HardwareSettings)) return false;

        HardwareSettings that = (HardwareSettings) o;

        // Uses only cores per slot, the slot bounds, the instance type (compared by API name) and
        // the role. Core type, id, walltime, hyperthreading, network and block devices are
        // ignored, and hashCode uses the same five fields.
        return new EqualsBuilder()
                .append(mCoresPerSlot, that.mCoresPerSlot)
                .append(mMinSlots, that.mMinSlots)
                .append(mMaxSlots, that.mMaxSlots)
                .append(mInstanceType, that.mInstanceType)
                .append(mRole, that.mRole)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mCoresPerSlot)
                .append(mMinSlots)
                .append(mMaxSlots)
                .append(mInstanceType)
                .append(mRole)
                .hashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("coreType", mCoreType)
                .append("minSlots", mMinSlots)
                .append("maxSlots", mMaxSlots)
                .append("instanceType", mInstanceType)
                .append("hyperthreading", mHyperthreading)
                .append("blockDeviceMaps", mBlockDeviceMaps)
                .append("role", mRole)
                .toString();
    }

    /**
     * Each with* setter mutates this instance rather than returning a copy.
     */
    public HardwareSettings withCoresPerSlot(int coresPerSlot) {
        mCoresPerSlot = coresPerSlot;
        return this;
    }

    public HardwareSettings withMinSlots(int minSlots) {
        mMinSlots = minSlots;
        return this;
    }

    public HardwareSettings withMaxSlots(int maxSlots) {
        mMaxSlots = maxSlots;
        return this;
    }

    public HardwareSettings withCoreType(String coreType) {
        mCoreType = coreType;
        return this;
    }

    public HardwareSettings withWalltime(Integer walltimeHours) {
        mWalltimeHours = walltimeHours;
        return this;
    }

    public HardwareSettings withRole(Role newRole) {
        mRole = newRole;
        return this;
    }

}
