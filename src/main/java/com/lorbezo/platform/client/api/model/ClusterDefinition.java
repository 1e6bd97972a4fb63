/*
 * Holds everything needed to set up one cluster. Jackson fills the fields from JSON properties,
 * and the class exposes them through accessors. Many answers are passed on from the hardware
 * settings or the image, so those two fields must be set before the getters that use them are
 * called. Some values are derived rather than returned directly: access settings become SSH CIDRs
 * and public keys, and installed analyses become numbered block-device maps, snapshot maps and
 * setup commands. Slot IDs are listed across instance groups, and the image's provider string
 * drives the tunnel, hybrid, proxy and HPC checks. withInstanceGroupRestartBehavior makes an
 * independent copy through a serializer round trip.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableSet;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.api.model.AccessSettings;
import com.lorbezo.platform.api.model.CompanyHostAlias;
import com.lorbezo.platform.api.model.CompanyLicenseProxy;
import com.lorbezo.platform.api.model.HardwareSettings;
import com.lorbezo.platform.api.model.HostPortEntry;
import com.lorbezo.platform.api.model.Image;
import com.lorbezo.platform.api.model.InstanceType;
import com.lorbezo.platform.api.model.OrderedArtDistSnapshotMap;
import com.lorbezo.platform.api.model.OrderedBlockDeviceMap;
import com.lorbezo.platform.api.model.RceConnector;
import com.lorbezo.platform.api.model.RemoteShell;
import com.lorbezo.platform.api.model.hybrid.HybridSchedulerSettings;
import com.lorbezo.platform.client.MetadataServiceConfig;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All of the information required to configure and set up a cluster
 */
public class ClusterDefinition implements Entity {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterDefinition.class);

    /**
     * Used by getSshPort whenever no sshPort was given in the JSON.
     */
    private static final int DEFAULT_SSH_PORT = 22;
    /**
     * Lower bound on scratch space, applied only to visualization clusters in
     * getScratchSpacePerInstance.
     */
    private static final long MINIMUM_VIZ_DISK_SPACE = 640L;

    // Providers whose license traffic is forwarded through a localhost tunnel
    public static final Set<String> PROVIDERS_USING_LOCALHOST_TUNNEL =
        ImmutableSet.of("osc", "rsystems", "hitachi", "foxconn", "pfn",
                        "softlayerpoc", "skyscale", "kyushu-university",
                        "hpe", "mellanox", "x-iss");

    // Providers that always count as hybrid
    public static final Set<String> PROVIDERS_USING_RESCALE_AGENT =
            ImmutableSet.of("rescale-hybrid");

    /**
     * Must be non-null: getApiCredentials, getClusterId, equals and hashCode all call methods on
     * it directly.
     */
    @JsonProperty("identifier")
    private ClusterIdentifier mClusterIdentifier;

    @JsonProperty("hardwareSettings")
    private HardwareSettings mHardwareSettings;

    @JsonProperty("installedAnalyses")
    private List<AttachedAnalysis> mInstalledAnalyses = new ArrayList<>();

    @JsonProperty("unprivilegedUserName")
    private String mUnprivilegedUserName;

    @JsonProperty("instanceTags")
    private Map<String, String> mInstanceTags = new HashMap<>();

    @JsonProperty("privateNetworkId")
    private String mPrivateNetworkId;

    /**
     * A non-null value means the cluster uses spot pricing. withInstanceGroupRestartBehavior
     * clears it in the copy unless the restart is low priority.
     */
    @JsonProperty("spotBidPrice")
    private Double mSpotPrice;

    /**
     * Boxed so that a missing JSON value stays null and falls back to DEFAULT_SSH_PORT.
     */
    @JsonProperty("sshPort")
    private Integer mSshPort;

    /**
     * May be null or empty; getAccessSettings turns both cases into an empty list.
     */
    @JsonProperty("accessSettings")
    private Collection<AccessSettings> mAccessSettings;

    /**
     * Starts empty, but JSON can set it to null, so getLicenseProxies checks for null.
     */
    @JsonProperty("licenseProxies")
    private Collection<CompanyLicenseProxy> mLicenseProxies = new ArrayList<>();

    @JsonProperty("hostAlias")
    private Collection<CompanyHostAlias> mHostAliases = new ArrayList<>();

    /**
     * Read from the JSON key "type". isDesktop, isVisualization and isInteractive compare against
     * it, and makeInstanceGroupIdentifier needs it to be non-null.
     */
    @JsonProperty("type")
    private HardwareSettings.Role mType;

    @JsonProperty("ownerUsername")
    private String mOwnerUsername;

    @JsonProperty("desktopCode")
    private String mDesktopCode;

    @JsonProperty("ownerCompanyCode")
    private String mCompanyCode;

    /**
     * Must be set: getProvider, isWindows, isWindows2019 and getRemoteShellType all call it
     * directly.
     */
    @JsonProperty("image")
    private Image mImage;

    @JsonProperty("externalAccount")
    private ExternalProviderAccount mExternalProviderAccount;

    @JsonProperty("hasDetailedMonitoring")
    private boolean mHasDetailedMonitoring;

    @JsonProperty("installSecurityUpdates")
    private boolean mInstallSecurityUpdates;

    @JsonProperty("hasSudo")
    private boolean mHasSudo;

    @JsonProperty("isForWarmJob")
    private boolean mIsForWarmJob;

    @JsonProperty("isPublisherSandbox")
    private boolean mIsPublisherSandbox;

    @JsonProperty("instanceProfileArn")
    private String mInstanceProfileArn;

    /**
     * Whether this is null alone decides isHTC and whether getHtcSettings is empty.
     */
    @JsonProperty("htcSettings")
    private String mHtcSettings;

    @JsonProperty("httpProxy")
    private String mHttpProxy;

    @JsonProperty("httpsProxy")
    private String mHttpsProxy;

    @JsonProperty("proxyIntermediateCert")
    private String mProxyIntermediateCert;

    @JsonProperty("supportsSuspension")
    private boolean mSupportsSuspension;

    @JsonProperty("supportsAutomatedForensics")
    private boolean mSupportsAutomatedForensics;

    /**
     * Creates a new object of ClusterDefinition, Initializes this object with default values
     */
    protected ClusterDefinition() {}

    public ClusterIdentifier getClusterIdentifier() {
        return mClusterIdentifier;
    }

    public MetadataCredentials getApiCredentials() {
        return getClusterIdentifier().getCredentials();
    }

    public String getClusterId() {
        return getClusterIdentifier().getId();
    }

    /**
     * Returns a new list, so callers cannot change the field's collection; the elements themselves
     * are shared.
     */
    private Collection<AccessSettings> getAccessSettings() {
        if (mAccessSettings == null || mAccessSettings.isEmpty()) {
            return Collections.emptyList();
        }

        return new ArrayList<>(mAccessSettings);
    }

    /**
     * Returns any allowed SSH cidr blocks to access VMs.
     *
     * @return allowed cidr blocks, ex: {10.12.13.14/32, 203.0.113.9/32}
     */
    public Collection<String> getAllowedSshCidrs() {
        // Drops null CIDRs and duplicates, keeping first-seen order. For example, A, null, A, B
        // gives [A, B]. The contains check is linear, which is fine for short lists.
        Collection<String> allowedSshCidrs = new ArrayList<>();
        for (AccessSettings accessSettings : getAccessSettings()) {
            String cidr = accessSettings.getAllowedSshCidr();
            if (cidr != null && !allowedSshCidrs.contains(cidr)) {
                allowedSshCidrs.add(cidr);
            }
        }
        return allowedSshCidrs;
    }

    /**
     * @return the scheduler settings for this cluster, if defined
     */
    public Optional<HybridSchedulerSettings> getSchedulerSettings() {
        // Needs mHardwareSettings to be set; isHybrid relies on this call.
        return mHardwareSettings.getSchedulerSettings();
    }

    /**
     * @return the SSH port to use, or the default one if none is set
     */
    public int getSshPort() {
        // Unboxes the configured port, or returns 22 when it is absent.
        return mSshPort != null ? mSshPort : DEFAULT_SSH_PORT;
    }

    public String getPrivateNetworkId() {
        return mPrivateNetworkId;
    }

    /**
     * Returns a list of user public keys so cluster users and job submitter's can connect remotely
     * to master node and compute worker nodes.
     *
     * @return List of User provided public keys
     */
    public Collection<String> getUserPublicKeys() {
        // Unlike the CIDRs, keys are not deduplicated; they keep the order of the access settings.
        Collection<String> userPublicKeys = new ArrayList<>();
        for (AccessSettings accessSettings : getAccessSettings()) {
            userPublicKeys.addAll(accessSettings.getUserPublicKeys());
        }
        return userPublicKeys;
    }

    public Collection<CompanyLicenseProxy> getLicenseProxies() {
        // A read-only view over the field, or an empty list when JSON set the field to null.
        return (mLicenseProxies != null) ? Collections.unmodifiableCollection(mLicenseProxies) : Collections.emptyList();
    }

    public Collection<CompanyHostAlias> getHostAliases() {
        return (mHostAliases != null) ? Collections.unmodifiableCollection(mHostAliases) : Collections.emptyList();
    }

    public boolean shouldUsePrivateLicenseProxyConnection() {
        // An exact, case-sensitive match on the provider "amazon".
        return "amazon".equals(getProvider());
    }

    /**
     * Collects the block device maps of the installed analyses, each tagged with its position
     * and the analysis' user defined environment variables.
     *
     * @return List of block device maps
     */
    public List<OrderedBlockDeviceMap> getBlockDeviceMaps() {
        // Each position counts only the analyses that have a map, not every analysis. For analyses
        // X (no map), Y and Z, Y gets position 0 and Z gets position 1.
        List<OrderedBlockDeviceMap> maps = new ArrayList<>();
        for (AttachedAnalysis attachedAnalysis : getInstalledAnalyses()) {
            if (attachedAnalysis.hasBlockDeviceMap()) {
                OrderedBlockDeviceMap map = attachedAnalysis.getBlockDeviceMap().withPosition(maps.size());
                // The env vars are set on the object returned by withPosition, which is the one
                // added to the list.
                map.setEnvVars(attachedAnalysis.getUserDefinedEnvVars());
                maps.add(map);
            }
        }
        return maps;
    }

    public List<OrderedArtDistSnapshotMap> getArtdistSnapshotMaps() {
        List<OrderedArtDistSnapshotMap> maps = new ArrayList<>();
        for (AttachedAnalysis attachedAnalysis : getInstalledAnalyses()) {
            if (attachedAnalysis.hasArtdistSnapshot()) {
                // Numbered on its own from zero, the same way as block-device maps, so the two
                // position sequences do not depend on each other.
                OrderedArtDistSnapshotMap map = attachedAnalysis.getArtdistSnapshot().withPosition(maps.size());
                maps.add(map);
            }
        }
        return maps;
    }

    public List<AttachedAnalysis> getInstalledAnalyses() {
        // A read-only view; a null field gives an empty list instead.
        return (mInstalledAnalyses == null) ? Collections.<AttachedAnalysis>emptyList() : Collections.unmodifiableList(mInstalledAnalyses);
    }

    public Map<String, String> getInstanceTags() {
        // A null map gives an empty immutable map; otherwise the result is a fresh HashMap that
        // callers may change.
        if (mInstanceTags == null)
            return Collections.emptyMap();

        // If a camel-case key and its snake-case form are both present, one value overwrites the
        // other. Which one wins depends on the HashMap's iteration order.
        Map<String, String> tags = new HashMap<>();
        for (Map.Entry<String, String> entry : mInstanceTags.entrySet()) {
            // Skip tags with a blank key or value
            if (StringUtils.isNotBlank(entry.getKey()) && StringUtils.isNotBlank(entry.getValue())) {
                // Some camel-case tag names are renamed to their snake-case form
                if ("rescale:billingPriority".equals(entry.getKey()))
                    tags.put("rescale:billing_priority", entry.getValue());
                else if ("rescale:securityType".equals(entry.getKey()))
                    tags.put("rescale:security_type", entry.getValue());
                else if ("rescale:rescaleRestartNum".equals(entry.getKey()))
                    tags.put("rescale:rescale_restart_num", entry.getValue());
                else
                    tags.put(entry.getKey(), entry.getValue());
            }
        }

        return tags;
    }

    public List<String> getSetupCommands() {
        // Only analyses with a setup command contribute, in installed-analysis order.
        final List<String> setupCommands = new ArrayList<>();
        for (AttachedAnalysis analysis : getInstalledAnalyses()) {
            if (analysis.hasSetupCommand()) {
                setupCommands.add(analysis.getSetupCommand());
            }
        }
        return setupCommands;
    }

    public String getUnprivilegedUserName() {
        return mUnprivilegedUserName;
    }

    public boolean isDesktop() {
        // Checks the same role as isVisualization.
        return getRole() == HardwareSettings.Role.VISUALIZATION;
    }

    public HardwareSettings.Role getRole() {
        return mType;
    }

    public boolean isMpi() {
        return this.mHardwareSettings.isMpi();
    }

    public boolean isInteractive() {
        return getRole() == HardwareSettings.Role.INTERACTIVE;
    }

    public InstanceGroupIdentifier makeInstanceGroupIdentifier(int instanceGroupNumber) {
        // Lowercased role name followed by the group number. Role INTERACTIVE and group 3 give
        // "interactive3".
        String originalName = getRole().name().toLowerCase() + instanceGroupNumber;
        return new InstanceGroupIdentifier(originalName);
    }

    /**
     * Each iterator() call starts a new walk in group-major order. With 2 groups of 3 slots it
     * yields g0:0, g0:1, g0:2, g1:0, g1:1, g1:2. If either count is 0, nothing is yielded.
     */
    public Iterable<SlotId> slotIds() {

        return new Iterable<SlotId>() {
            @Override
            public Iterator<SlotId> iterator() {

                return new Iterator<SlotId>() {
                    private int mInstanceGroupNumber = 0;
                    private int mSlotNumberOnInstanceGroup = 0;

                    @Override
                    public boolean hasNext() {
                        // Both counts are read again from the hardware settings on every call, not
                        // stored when the iterator is created.
                        return mInstanceGroupNumber < getNumInstanceGroups()
                            && mSlotNumberOnInstanceGroup < getSlotsPerInstanceGroup();
                    }

                    @Override
                    public SlotId next() {
                        if (mInstanceGroupNumber > getNumInstanceGroups()
                            || mSlotNumberOnInstanceGroup > getSlotsPerInstanceGroup()) {
                            throw new NoSuchElementException();
                        }

                        SlotId slotId = new SlotId(
                            makeInstanceGroupIdentifier(mInstanceGroupNumber), mSlotNumberOnInstanceGroup);

                        // Be careful to update these values *after* creating the SlotId
                        ++mSlotNumberOnInstanceGroup;
                        // When the slot number reaches the per-group count, it wraps to 0 and the
                        // group advances. After the last group this makes hasNext return false.
                        if (mSlotNumberOnInstanceGroup >= getSlotsPerInstanceGroup()) {
                            mSlotNumberOnInstanceGroup = 0;
                            ++mInstanceGroupNumber;
                        }

                        return slotId;
                    }

                    @Override
                    public void remove() {
                        // Slots are computed from counts, so there is nothing to remove.
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    public String getProvider() {
        // Every provider-based check (tunnel, hybrid, amazon proxy, Windows HPC, blocked ports)
        // comes from this value on the image.
        return mImage.getProvider();
    }

    public Image getImage() {
        return mImage;
    }

    public InstanceType getInstanceType() {
        return mHardwareSettings.getInstanceType();
    }

    public int getInstanceCountPerGroup() {
        return mHardwareSettings.getInstanceCountPerCluster();
    }

    public int getCoresPerSlot() {
        return mHardwareSettings.getCoresPerSlot();
    }

    public int getThreadsPerSlot() {
        return mHardwareSettings.getThreadsPerSlot();
    }

    public int getNumInstanceGroups() {
        // The number of instance groups is the hardware settings' maximum cluster count.
        return mHardwareSettings.getMaxClusterCount();
    }

    public boolean isWindows() {
        return mImage.isWindows();
    }

    public boolean isWindows2019() { return mImage.isWindows2019(); }

    public boolean isWindowsHpc() {
        // An exact string match on the provider name.
        return "microsofthpc".equals(getProvider());
    }

    public boolean shouldUseLocalhostLicenseTunnel() {
        // Exact set membership, so a provider spelled with different case does not match.
        return PROVIDERS_USING_LOCALHOST_TUNNEL.contains(getProvider());
    }

    public Set<HostPortEntry> getBlockedHostnameAndPorts() {
        // The blocked host and port entries are chosen by provider name in the metadata service
        // config.
        return MetadataServiceConfig.getHostPortEntriesForProvider(getProvider());
    }

    public String getCoreType() {
        return mHardwareSettings.getCoreType();
    }

    public int getCoresPerInstance() {
        return mHardwareSettings.getCoresPerInstance();
    }

    public int getThreadsPerInstance() {
        return mHardwareSettings.getThreadsPerInstance();
    }

    public int getInstanceCountPerSlot() {
        return mHardwareSettings.getInstanceCountPerSlot();
    }

    public RemoteShell getRemoteShellType() {
        // Uses RSH only when the image asks for it; otherwise SSH.
        return mImage.useRsh() ? RemoteShell.RSH : RemoteShell.SSH;
    }

    public String getOwnerUsername() {
        return mOwnerUsername;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    @Deprecated
    public HardwareSettings getHardwareSettings() {
        return mHardwareSettings;
    }

    public boolean isPersistentHardware() {
        return mHardwareSettings.isPersistentHardware();
    }

    /* check if the job has access to the hybrid scheduler */
    public boolean isHybrid() {
        // Either condition is enough. For example, provider "rescale-hybrid" with no scheduler
        // settings counts as hybrid.
        return (PROVIDERS_USING_RESCALE_AGENT.contains(this.getProvider())
                || getSchedulerSettings().isPresent());
    }

    public int getSlotsPerInstanceGroup() {
        return this.mHardwareSettings.getSlotsPerInstanceGroup();
    }

    public int getMinInstanceGroupsToBoot() {
        // The minimum to boot comes from the hardware settings' minimum cluster count.
        return this.mHardwareSettings.getMinClusterCount();
    }

    public int getWalltime() {
        return this.mHardwareSettings.getWalltime();
    }

    public int getGpusPerInstance() {
        return this.mHardwareSettings.getGpusPerInstance();
    }

    public int getGpusPerSlot() {
        return this.mHardwareSettings.getGpusPerSlot();
    }

    public ClusterDefinition withInstanceGroupRestartBehavior(InstanceGroupRestartBehavior.Behavior restartBehavior) throws IOException {
        // Logs the requested behavior every time a restarted copy is built.
        LOG.info("Restarted as {}.", restartBehavior);

        // Writing this object to a JSON string and reading it back gives a copy that shares no
        // field objects with this one. It throws IOException if either step fails.
        ClusterDefinition clone =
            Serializer.INSTANCE.readValue(Serializer.INSTANCE.writeValueAsString(this), ClusterDefinition.class);
        // Only RESTART_LOW_PRIORITY keeps the spot price. Any other behavior nulls it, so
        // useSpotPricing on the copy returns false.
        if (!InstanceGroupRestartBehavior.Behavior.RESTART_LOW_PRIORITY.equals(restartBehavior)) {
            clone.mSpotPrice = null;
        }
        return clone;
    }

    public boolean hasDetailedMonitoring() {
        return mHasDetailedMonitoring;
    }

    public Double getSpotBidPrice() {
        return mSpotPrice;
    }

    public boolean useSpotPricing() {
        return mSpotPrice != null;
    }

    public long getScratchSpacePerInstance() {
        // For visualization the result is the larger of 640 and the instance default: a default of
        // 100 gives 640, a default of 1000 gives 1000.
        if (isVisualization()) {
            return Math.max(MINIMUM_VIZ_DISK_SPACE, getInstanceType().getDefaultScratchSpace());
        } else {
            return getInstanceType().getDefaultScratchSpace();
        }
    }

    public boolean isVisualization() {
        return getRole() == HardwareSettings.Role.VISUALIZATION;
    }

    public boolean doesInstallSecurityUpdates() {
        return mInstallSecurityUpdates;
    }

    public Optional<String> getHtcSettings() {
        return Optional.ofNullable(mHtcSettings);
    }

    public boolean isHTC() {
        // Agrees with getHtcSettings: true exactly when that Optional is present.
        return Objects.nonNull(mHtcSettings);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClusterDefinition that = (ClusterDefinition) o;

        // Equality depends only on these nine fields. Image, role, owner, proxies and the boolean
        // flags are ignored.
        if (!Objects.equals(mSpotPrice, that.mSpotPrice)) return false;
        if (!Objects.equals(mInstalledAnalyses, that.mInstalledAnalyses)) return false;
        // Calls equals on this object's identifier directly, so a null identifier throws here.
        if (!getClusterIdentifier().equals(that.getClusterIdentifier())) return false;
        if (!Objects.equals(mHardwareSettings, that.mHardwareSettings)) return false;
        if (!Objects.equals(mInstanceTags, that.mInstanceTags)) return false;
        if (!Objects.equals(mPrivateNetworkId, that.mPrivateNetworkId)) return false;
        if (!Objects.equals(mUnprivilegedUserName, that.mUnprivilegedUserName)) return false;
        if (!Objects.equals(mAccessSettings, that.mAccessSettings)) return false;
        if (!Objects.equals(mInstanceProfileArn, that.mInstanceProfileArn)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes eight of the fields equals compares, leaving out the instance profile ARN. Equal
        // objects therefore still get equal hashes.
        int result = getClusterIdentifier().hashCode();
        result = 31 * result + (mHardwareSettings != null ? mHardwareSettings.hashCode() : 0);
        result = 31 * result + (mInstalledAnalyses != null ? mInstalledAnalyses.hashCode() : 0);
        result = 31 * result + (mUnprivilegedUserName != null ? mUnprivilegedUserName.hashCode() : 0);
        result = 31 * result + (mInstanceTags != null ? mInstanceTags.hashCode() : 0);
        result = 31 * result + (mPrivateNetworkId != null ? mPrivateNetworkId.hashCode() : 0);
        result = 31 * result + (mSpotPrice != null ? mSpotPrice.hashCode() : 0);
        result = 31 * result + (mAccessSettings != null ? mAccessSettings.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the identifier, so two definitions with different settings can print the
        // same.
        return "ClusterDefinition for '" + mClusterIdentifier + "'";
    }

    public String getDesktopCode() {
        return mDesktopCode;
    }

    public ExternalProviderAccount getExternalAccount() {
        return mExternalProviderAccount;
    }

    public boolean hasSudo() {
        return mHasSudo;
    }

    public boolean isForWarmJob() {
        return mIsForWarmJob;
    }

    public boolean isPublisherSandbox() {
        return mIsPublisherSandbox;
    }

    public String getInstanceProfileArn() {
        return mInstanceProfileArn;
    }

    public Optional<RceConnector> getRceConnector() {
        return mHardwareSettings.getRceConnector();
    }

    public String getHttpProxy() {
        return mHttpProxy;
    }

    public String getHttpsProxy() {
        return mHttpsProxy;
    }

    public String getProxyIntermediateCert() {
        return mProxyIntermediateCert;
    }

    public boolean supportsSuspension() {
        return mSupportsSuspension;
    }

    public boolean supportsAutomatedForensics() {
        return mSupportsAutomatedForensics;
    }
}
