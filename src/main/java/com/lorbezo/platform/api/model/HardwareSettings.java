/*
 * Holds a job's hardware request (core type, slot range, cores per slot, instance type, role, and
 * optional hybrid scheduler or connector settings) and derives slot, instance, cluster and GPU
 * counts from it. Auto-detection is turned off, so only fields carrying JsonProperty take part in
 * JSON. When hybrid scheduler settings are present, their queue supplies cores per node and
 * threads per core in place of the instance type. A scheduler that uses a single instance group
 * forces one group holding all slots. The derived getters call one another, so the instance type,
 * slot counts and cores per slot must be set before they are used. The with methods change this
 * object in place and return it.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.api.model.hybrid.HybridSchedulerSettings;
import com.lorbezo.platform.api.model.hybrid.Scheduler;
import com.lorbezo.platform.api.model.hybrid.SchedulerQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents the hardware settings of a job.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)

public class HardwareSettings implements Entity {

    /**
     * Provider identifiers; each one belongs to exactly one of the ProviderType sets below.
     */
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
    public static final String PROVIDER_GOOGLE = "google";
    public static final String PROVIDER_SKYSCALE = "skyscale";
    public static final String PROVIDER_KYUSHU_UNIVERSITY = "kyushu-university";
    public static final String PROVIDER_HPE = "hpe";
    public static final String PROVIDER_MELLANOX = "mellanox";
    public static final String PROVIDER_XISS = "x-iss";
    public static final String PROVIDER_FOCUS = "focus";
    public static final String PROVIDER_BRIGHT = "bright";
    public static final String PROVIDER_KISTI = "kisti";
    public static final String PROVIDER_ORACLE = "oracle";
    public static final String PROVIDER_RESCALE_HYBRID = "rescale-hybrid";
    public static final String PROVIDER_REDLINE = "redline";
    public static final String PROVIDER_USGS = "usgs";
    public static final String PROVIDER_ETIX = "etix";
    public static final String PROVIDER_RCE_CONNECTOR = "rce-connector";

    /**
     * Kinds of hardware; the lower-case strings are the JSON form.
     */
    public enum Role {
        COMPUTE("compute"),
        VISUALIZATION("remote_viz"),
        WORKFLOW("optimizer"),
        INTERACTIVE("interactive"),
        MOUNTABLE_STORAGE("mountable_storage");

        private final String mAlternativeString;

        Role(String serialized) {
            mAlternativeString = serialized;
        }

        @JsonValue
        public String getSerializedValue() {
            return mAlternativeString;
        }

        /**
         * Accepts either the constant name or the JSON string, so both "VISUALIZATION" and
         * "remote_viz" give VISUALIZATION. Anything else, including null and case variants such as
         * "Compute", throws IllegalArgumentException.
         */
        @JsonCreator
        public static Role deserialize(String serialized){
            for (Role role : values()) {
                if (role.name().equals(serialized) || role.mAlternativeString.equals(serialized)) {
                    return role;
                }
            }
            throw new IllegalArgumentException("Unknown hardware role: "+serialized);
        }

        public boolean isClassicDesktop() {
            return this == VISUALIZATION;
        }

        /**
         * VISUALIZATION and INTERACTIVE both count as visualization, while isClassicDesktop and
         * isWorkstation each pick out one of them.
         */
        public boolean isVisualization() {
            return this == VISUALIZATION || this == INTERACTIVE;
        }

        public boolean isWorkstation() {
            return this == INTERACTIVE;
        }

        public boolean isMountableStorage() {
            return this == MOUNTABLE_STORAGE;
        }

        public boolean isCompute(){
            return this == COMPUTE;
        }

        /**
         * True for VISUALIZATION, INTERACTIVE and MOUNTABLE_STORAGE; false for COMPUTE and
         * WORKFLOW.
         */
        public boolean hasSyncService() { return isVisualization() || this == MOUNTABLE_STORAGE; }
    }

    public enum ProviderType {
        CLOUD("cloud"),
        ON_PREMISE("on_premise"),
        HYBRID("hybrid");

        private static final Set<String> CLOUD_PROVIDERS = Set.of(
                PROVIDER_AMAZON,
                PROVIDER_AMAZON_PREVIEW,
                PROVIDER_GOOGLE,
                PROVIDER_MICROSOFT,
                PROVIDER_MICROSOFT_HPC,
                PROVIDER_ORACLE,
                PROVIDER_SOFTLAYER,
                PROVIDER_SOFTLAYER_POC,
                PROVIDER_SOFTLAYER_VM,
                PROVIDER_RESCALE,
                PROVIDER_ETIX,
                PROVIDER_RCE_CONNECTOR
        );

        private static final Set<String> ON_PREMISE_PROVIDERS = Set.of(
                PROVIDER_OSC,
                PROVIDER_RSYSTEMS,
                PROVIDER_HITACHI,
                PROVIDER_FOXCONN,
                PROVIDER_PFN,
                PROVIDER_SKYSCALE,
                PROVIDER_KYUSHU_UNIVERSITY,
                PROVIDER_HPE,
                PROVIDER_MELLANOX,
                PROVIDER_XISS,
                PROVIDER_FOCUS,
                PROVIDER_BRIGHT,
                PROVIDER_KISTI,
                PROVIDER_USGS
        );

        private static final Set<String> HYBRID_PROVIDERS = Set.of(
                PROVIDER_RESCALE_HYBRID,
                PROVIDER_REDLINE
        );

        private static final Map<Predicate<String>, ProviderType> PROVIDER_MAP = Map.of(
                CLOUD_PROVIDERS::contains, CLOUD,
                ON_PREMISE_PROVIDERS::contains, ON_PREMISE,
                HYBRID_PROVIDERS::contains, HYBRID
        );

        private final String mProviderType;

        ProviderType(final String providerType) {
            mProviderType = providerType;
        }

        /**
         * Checks cloud, then on-premise, then hybrid. The sets share no entries, so this order
         * does not change the result. A string found in none of them, such as an upper-case
         * identifier, throws IllegalArgumentException.
         */
        public static ProviderType forProvider(final String provider) {
            if (CLOUD_PROVIDERS.contains(provider)) {
                return CLOUD;
            }
            if (ON_PREMISE_PROVIDERS.contains(provider)) {
                return ON_PREMISE;
            }

            if(HYBRID_PROVIDERS.contains(provider)) {
                return HYBRID;
            }

            throw new IllegalArgumentException("Cannot find provider type for provider : " + provider);
        }
    }

    @JsonProperty("coreType")
    private String mCoreType = null;

    @JsonProperty("minSlots")
    private Integer mMinSlots = null;

    @JsonProperty("maxSlots")
    private Integer mMaxSlots = null;

    @JsonProperty("coresPerSlot")
    private int mCoresPerSlot;

    @JsonProperty("instanceType")
    private InstanceType mInstanceType = null;

    @JsonProperty("privateNetworkId")
    private String mPrivateNetworkId = null;

    @JsonProperty("hyperthreading")
    private boolean mHyperthreading = false;

    /**
     * Omitted from JSON output when null.
     */
    @JsonProperty("walltime")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer mWalltimeHours = null;

    @JsonProperty("id")
    private String mId = null;

    /**
     * Stays COMPUTE when the JSON has no hardwareType.
     */
    @JsonProperty("hardwareType")
    private Role mRole = Role.COMPUTE; // compute by default

    @JsonProperty("schedulerSettings")
    private HybridSchedulerSettings mSchedulerSettings = null;

    @JsonProperty("rceConnector")
    private RceConnector mRceConnector = null;

    /**
     * Has no JsonProperty, so it is never read from or written to JSON and appears only in
     * toString.
     */
    private List<OrderedBlockDeviceMap> mBlockDeviceMaps = new ArrayList<>();

    public Role getRole() {
        return mRole;
    }

    public Optional<HybridSchedulerSettings> getSchedulerSettings() {
        return Optional.ofNullable(mSchedulerSettings);
    }

    /**
     * Unboxes the Integer field, so calling this before minSlots is set throws
     * NullPointerException; getMaxSlots behaves the same way for maxSlots.
     */
    public int getMinSlots() {
        return mMinSlots;
    }

    public int getMaxSlots() {
        return mMaxSlots;
    }

    public int getCoresPerSlot() {
        return mCoresPerSlot;
    }

    public int getThreadsPerSlot() {
        // Threads per core come from the scheduler queue when there is one, otherwise from the
        // instance type. orElse evaluates its argument eagerly, so mInstanceType must be non-null
        // either way. Example: 4 cores per slot at 2 threads per core gives 8.
        final var threadsPerCore = getSchedulerSettings()
                .map(HybridSchedulerSettings::getSchedulerQueue)
                .map(SchedulerQueue::getThreadsPerCore)
                .orElse(mInstanceType.getThreadsPerCore());

        return mCoresPerSlot * threadsPerCore;
    }

    public InstanceType getInstanceType() {
        return mInstanceType;
    }

    public String getCoreType() {
        return mCoreType;
    }

    public int getCoresPerInstance() {
        // The queue's cores per node take precedence over the instance type's core count. Without
        // settings or a queue, the instance type's count is used.
        return getSchedulerSettings()
                .map(HybridSchedulerSettings::getSchedulerQueue)
                .map(SchedulerQueue::getCoresPerNode)
                .orElse(mInstanceType.getCores());
    }

    public int getThreadsPerInstance() {
        return mInstanceType.getThreads();
    }

    public int getSlotsPerInstanceGroup() {
        // With a single-instance-group scheduler all slots sit in one group, so the result is
        // maxSlots. Otherwise it is the number of whole slots that fit on one instance, at least
        // 1: 16 cores per instance at 4 per slot gives 4, and 8 per instance at 32 per slot gives
        // 0, raised to 1. A cores per slot of 0 makes the division throw ArithmeticException.
        return getSchedulerSettings()
                .filter(settings -> settings.getScheduler().usesSingleInstanceGroup())
                .map(settings -> mMaxSlots)
                .orElseGet(() -> {
                    int slotsPerInstance = getCoresPerInstance() / mCoresPerSlot;

                    slotsPerInstance = slotsPerInstance > 0 ? slotsPerInstance : 1;

                    return slotsPerInstance;
                });
    }

    public Integer getWalltime() {
        return mWalltimeHours;
    }

    public boolean hasHyperthreading() {
        return mHyperthreading;
    }

    /**
     * Yields 1 when the scheduler uses a single instance group and is empty otherwise, so the
     * count methods below can short-circuit to one group.
     */
    private Optional<Integer> usesSingleHybridInstanceGroup() {
        return getSchedulerSettings()
                .map(HybridSchedulerSettings::getScheduler)
                .filter(Scheduler::usesSingleInstanceGroup)
                .map(settings -> 1);
    }

    // This method returns the max number of instance groups that Rescale will spin up
    public int getMaxClusterCount() {
        // Example: 10 max slots at 4 slots per group gives 2 groups by integer division, and 3
        // slots at 4 per group gives 0, raised to 1. When a group holds one slot, every slot
        // becomes its own group.
        return usesSingleHybridInstanceGroup().orElseGet(() -> {
            if (getSlotsPerInstanceGroup() > 1) {
                int numInstances = getMaxSlots() / getSlotsPerInstanceGroup();

                numInstances = numInstances > 0 ? numInstances : 1;

                return numInstances;
            }

            return getMaxSlots();
        });
    }

    // This method returns the min number of instance groups that Rescale will spin up
    public int getMinClusterCount() {
        // Same rule as getMaxClusterCount applied to minSlots: 9 min slots at 4 per group gives 2.
        return usesSingleHybridInstanceGroup().orElseGet(() -> {
            if (getSlotsPerInstanceGroup() > 1) {
                int numInstances = getMinSlots() / getSlotsPerInstanceGroup();

                numInstances = numInstances > 0 ? numInstances : 1;

                return numInstances;
            }

            return getMinSlots();
        });
    }

    public int getInstanceCountPerSlot() {
        return usesSingleHybridInstanceGroup().orElseGet(() -> {
            // Number of instances one slot spans, at least 1: 32 cores per slot on 16-core
            // instances gives 2, while 4 cores per slot gives 0, raised to 1.
            int instanceCountPerSlot = getCoresPerSlot() / getCoresPerInstance();

            instanceCountPerSlot = instanceCountPerSlot > 0 ? instanceCountPerSlot : 1;

            return instanceCountPerSlot;
        });
    }

    public int getInstanceCountPerCluster() {
        // Example: 4 cores per slot and 10 max slots give 40 cores. On 16-core instances that is 4
        // slots per group and 2 groups, so 40 / (2 * 16) = 1 instance per group. The result is
        // never below 1.
        int instanceCountPerCluster = getMaxTotalCores() / (getMaxClusterCount() * getCoresPerInstance());

        instanceCountPerCluster = instanceCountPerCluster > 0 ? instanceCountPerCluster : 1;

        return instanceCountPerCluster;
    }

    public boolean isMultiInstanceSlot() {
        return getCoresPerSlot() > getCoresPerInstance();
    }

    public boolean isMpi() {
        // Same test as isMultiInstanceSlot: a slot spans several instances exactly when it needs
        // more cores than one instance has.
        return isMultiInstanceSlot();
    }

    public int getMaxTotalCores() {
        return mCoresPerSlot * getMaxSlots();
    }

    public String getId() {
        return mId;
    }

    public boolean isPersistentHardware(){
        return mInstanceType.isPersistentHardware();
    }

    public int getGpusPerInstance() {
        return mInstanceType.getGpus();
    }

    public int getGpusPerSlot() {

        // With no GPUs per instance the result is 0. When a slot fits within one instance, the
        // instance's GPUs are shared among the slots in a group, at least 1 per slot: 4 GPUs for 4
        // slots gives 1, and 2 GPUs for 4 slots also gives 1. When a slot spans instances, their
        // GPUs add up: 4 GPUs times 2 instances gives 8.
        if (getGpusPerInstance() == 0) {
            return 0;
        }

        if (!(isMultiInstanceSlot())) {
            if (getGpusPerInstance() < getSlotsPerInstanceGroup()) {
                return 1;
            }
            return getGpusPerInstance() / getSlotsPerInstanceGroup();
        }

        return getGpusPerInstance() * getInstanceCountPerSlot();
    }

    public Optional<RceConnector> getRceConnector() {
        return Optional.ofNullable(mRceConnector);
    }

    /**
     * Two HardwareSettings are equal if their cores per slot, min and max slots,
     * instance type, role and RCE connector are equal.
     *
     * @param o Other HardwareSettings instance.
     * @return True if equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HardwareSettings)) {
            return false;
        }

        HardwareSettings that = (HardwareSettings) o;

        // Core type, hyperthreading, walltime, id, private network and scheduler settings do not
        // affect equality.
        return new EqualsBuilder()
                .append(mCoresPerSlot, that.mCoresPerSlot)
                .append(mMinSlots, that.mMinSlots)
                .append(mMaxSlots, that.mMaxSlots)
                .append(mInstanceType, that.mInstanceType)
                .append(mRole, that.mRole)
                .append(mRceConnector, that.mRceConnector)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal settings produce equal hashes.
        return new HashCodeBuilder()
                .append(mCoresPerSlot)
                .append(mMinSlots)
                .append(mMaxSlots)
                .append(mInstanceType)
                .append(mRole)
                .append(mRceConnector)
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
                .append("rceConnector", mRceConnector)
                .toString();
    }

    /**
     * Each with method mutates this instance and returns it for chaining. Changing a field used by
     * equals or hashCode alters both, which matters for an instance already stored in a hash-based
     * collection.
     */
    public HardwareSettings withCoresPerSlot(int cores) {
        mCoresPerSlot = cores;
        return this;
    }

    public HardwareSettings withMinSlots(int slots) {
        mMinSlots = slots;
        return this;
    }

    public HardwareSettings withMaxSlots(int slots) {
        mMaxSlots = slots;
        return this;
    }

    public HardwareSettings withCoreType(String code) {
        mCoreType = code;
        return this;
    }

    public HardwareSettings withWalltime(Integer walltimeHours) {
        mWalltimeHours = walltimeHours;
        return this;
    }

    public HardwareSettings withRole(Role role) {
        mRole = role;
        return this;
    }
}
