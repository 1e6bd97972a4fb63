/*
 * Holds a cluster's launch settings, filled from JSON by the Serializer, and exposes them through
 * getters that mostly delegate to the hardware settings or the image. Collection getters guard
 * against null fields by returning empty collections or read-only views, and access settings fall
 * back to NO_ACCESS. Per-analysis data such as block device maps and setup commands are gathered
 * by walking the installed analyses in list order. The provider checks compare the image's
 * provider string, and asOnDemand yields a JSON-copied definition with spot pricing cleared.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.api.model.AccessSettings;
import com.lorbezo.platform.api.model.CompanyHostAlias;
import com.lorbezo.platform.api.model.CompanyLicenseProxy;
import com.lorbezo.platform.api.model.HardwareSettings;
import com.lorbezo.platform.api.model.Image;
import com.lorbezo.platform.api.model.InstanceType;
import com.lorbezo.platform.api.model.OrderedBlockDeviceMap;
import com.lorbezo.platform.api.model.RemoteShell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * ClusterDefinition API model
 */
public final class ClusterDefinition implements Entity {
    /**
     * Exact, case-sensitive provider strings for which shouldUseLocalhostLicenseTunnel returns
     * true.
     */
    public static final Set<String> PROVIDERS_USING_LOCALHOST_TUNNEL =
            new HashSet<String>(Arrays.asList("osc", "rsystems", "hitachi", "foxconn", "pfn", "softlayerpoc"));
    @JsonProperty("clusterId")
    private String mClusterId;
    @JsonProperty("clusterApiKey")
    private String mClusterApiKey;
    @JsonProperty("hardwareSettings")
    private HardwareSettings mHardwareSettings;
    /**
     * Starts empty so JSON without this key yields no analyses, but getInstalledAnalyses still
     * checks for null.
     */
    @JsonProperty("installedAnalyses")
    private List<AttachedAnalysis> mInstalledAnalyses = new ArrayList<AttachedAnalysis>();
    @JsonProperty("unprivilegedUserName")
    private String mUnprivilegedUserName;
    @JsonProperty("instanceTags")
    private Map<String, String> mInstanceTags = new HashMap<>();
    @JsonProperty("privateNetworkId")
    private String mPrivateNetworkId;
    /**
     * Read from the JSON name runLowPriority; asOnDemand clears it on its copy.
     */
    @JsonProperty("runLowPriority")
    private boolean mUseSpotPricing;
    @JsonProperty("accessSettings")
    private AccessSettings mAccessSettings = AccessSettings.NO_ACCESS;
    @JsonProperty("licenseProxies")
    private Collection<CompanyLicenseProxy> mLicenseProxies = new ArrayList<>();
    @JsonProperty("hostAlias")
    private Collection<CompanyHostAlias> mHostAliases = new ArrayList<>();
    /**
     * Read from the JSON "type" key; null when absent, which makes isDesktop false and
     * makeInstanceGroupName throw a NullPointerException.
     */
    @JsonProperty("type")
    private HardwareSettings.Role mType;
    @JsonProperty("ownerUsername")
    private String mOwnerUsername;
    @JsonProperty("desktopCode")
    private String mDesktopCode;
    @JsonProperty("ownerCompanyCode")
    private String mCompanyCode;
    @JsonProperty("image")
    private Image mImage;
    @JsonProperty("externalAccount")
    private ExternalProviderAccount mExternalProviderAccount;
    @JsonProperty("hasDetailedMonitoring")
    private boolean mHasDetailedMonitoring;

    /**
     * Outside code cannot call new, so instances come from deserialization such as the readValue
     * call in asOnDemand.
     */
    private ClusterDefinition() {
    }

    public String getClusterId() {
        return mClusterId;
    }

    public String getClusterApiKey() {
        return mClusterApiKey;
    }

    public AccessSettings getAccessSettings() {
        // The null fallback lets the SSH and public key getters below delegate without their own
        // null checks.
        return mAccessSettings != null ? mAccessSettings : AccessSettings.NO_ACCESS;
    }

    public String getAllowedSshCidr() {
        return getAccessSettings().getAllowedSshCidr();
    }

    public int getSshPort() {
        return getAccessSettings().getSshPort();
    }

    public String getPrivateNetworkId() {
        return mPrivateNetworkId;
    }

    public Collection<String> getUserPublicKeys() {
        return getAccessSettings().getUserPublicKeys();
    }

    public Collection<CompanyLicenseProxy> getLicenseProxies() {
        // Returns a read-only view of the field, so adding or removing through it throws
        // UnsupportedOperationException.
        return mLicenseProxies != null ? Collections.unmodifiableCollection(mLicenseProxies) : Collections.<CompanyLicenseProxy>emptyList();
    }

    public Collection<CompanyHostAlias> getHostAliases() {
        return mHostAliases != null ? Collections.unmodifiableCollection(mHostAliases) : Collections.<CompanyHostAlias>emptyList();
    }

    /**
     * Only the exact string "amazon" matches; a null provider gives false, but a null image throws
     * inside getProvider.
     */
    public boolean shouldUsePrivateLicenseProxyConnection() {
        return "amazon".equals(getProvider());
    }

    /**
     * Positions are numbered from zero across only the analyses that have a map: analyses A (map),
     * B (none), C (map) give A at 0 and C at 1.
     */
    public List<OrderedBlockDeviceMap> getBlockDeviceMaps() {
        final List<OrderedBlockDeviceMap> maps = new ArrayList<>();

        for (AttachedAnalysis attachedAnalysis : getInstalledAnalyses()) {
            if (attachedAnalysis.hasBlockDeviceMap()) {
                // maps.size() before the add is the next free position, so numbering stays
                // consecutive with no gaps.
                maps.add(attachedAnalysis.getBlockDeviceMap().withPosition(maps.size()));
            }
        }

        return maps;
    }

    public List<AttachedAnalysis> getInstalledAnalyses() {
        return mInstalledAnalyses != null ? Collections.unmodifiableList(mInstalledAnalyses) : Collections.<AttachedAnalysis>emptyList();
    }

    public Map<String, String> getInstanceTags() {
        // A null field gives an immutable empty map, while the other path returns a new HashMap
        // the caller may change without affecting this object.
        if (mInstanceTags == null) {
            return Collections.emptyMap();
        }

        final Map<String, String> tags = new HashMap<>();
        for (Map.Entry<String, String> entry : mInstanceTags.entrySet()) {
            // Entries with a null, empty or whitespace-only key or value are dropped:
            // {"team":"x","env":" "} yields {"team":"x"}.
            if (StringUtils.isNotBlank(entry.getKey()) && StringUtils.isNotBlank(entry.getValue())) {
                tags.put(entry.getKey(), entry.getValue());
            }
        }
        return tags;
    }

    public List<String> getSetupCommands() {
        final List<String> setupCommands = new ArrayList<>();

        for (AttachedAnalysis analysis : getInstalledAnalyses()) {
            // Analyses without a setup command are skipped, and the rest keep their list order.
            if (analysis.hasSetupCommand()) {
                setupCommands.add(analysis.getSetupCommand());
            }
        }

        return setupCommands;
    }

    public String getUnprivilegedUserName() {
        return mUnprivilegedUserName;
    }

    public boolean useSpotPricing() {
        return mUseSpotPricing;
    }

    public boolean isDesktop() {
        // Uses ==, so a null role gives false rather than an exception.
        return getRole() == HardwareSettings.Role.VISUALIZATION;
    }

    public HardwareSettings.Role getRole() {
        return mType;
    }

    public boolean isMpi() {
        // This and the other hardware getters below dereference mHardwareSettings without a null
        // check and throw if the JSON had no hardwareSettings.
        return mHardwareSettings.isMpi();
    }

    public String makeInstanceGroupName(final int i) {
        // Role VISUALIZATION with i = 2 gives "visualization2".
        return getRole().name().toLowerCase() + i;
    }

    public String getProvider() {
        // Every provider check goes through here, so a null image throws a NullPointerException.
        return mImage.getProvider();
    }

    public Image getImage() {
        return mImage;
    }

    public InstanceType getInstanceType() {
        return mHardwareSettings.getInstanceType();
    }

    /**
     * Translates the hardware settings' per-cluster count into this class's per-instance-group
     * term.
     */
    public int getInstanceCountPerGroup() {
        return mHardwareSettings.getInstanceCountPerCluster();
    }

    public int getCoresPerSlot() {
        return mHardwareSettings.getCoresPerSlot();
    }

    public int getThreadsPerSlot() {
        return mHardwareSettings.getThreadsPerSlot();
    }

    /**
     * An instance group here is what the hardware settings count as a cluster, so this is their
     * maximum cluster count.
     */
    public int getNumInstanceGroups() {
        return mHardwareSettings.getMaxClusterCount();
    }

    public boolean isWindows() {
        return mImage.isWindows();
    }

    public boolean isWindowsHpc() {
        return "microsofthpc".equals(getProvider());
    }

    public boolean shouldUseLocalhostLicenseTunnel() {
        // Set membership on the provider string; a null provider is not in the set and gives
        // false.
        return PROVIDERS_USING_LOCALHOST_TUNNEL.contains(getProvider());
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

    public int getSlotsPerInstance() {
        return mHardwareSettings.getSlotsPerInstance();
    }

    public RemoteShell getRemoteShellType() {
        // Anything other than an image that reports useRsh gets SSH.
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

    public int getSlotsPerInstanceGroup() {
        return mHardwareSettings.getSlotsPerCluster();
    }

    public int getMinInstanceGroupsToBoot() {
        return mHardwareSettings.getMinClusterCount();
    }

    public int getWalltime() {
        return mHardwareSettings.getWalltime();
    }

    public int getGpusPerInstance() {
        return mHardwareSettings.getGpusPerInstance();
    }

    public int getGpusPerSlot() {
        return mHardwareSettings.getGpusPerSlot();
    }

    public ClusterDefinition asOnDemand() throws IOException {
        // Copy via a JSON round trip, then switch spot pricing off on the copy
        final ClusterDefinition clone = Serializer.INSTANCE.readValue(Serializer.INSTANCE.writeValueAsString(this), ClusterDefinition.class);
        // The private field is writable here because the copy is the same class, so the original
        // keeps its flag.
        clone.mUseSpotPricing = false;
        return clone;
    }

    public boolean hasDetailedMonitoring() {
        return mHasDetailedMonitoring;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ClusterDefinition that = (ClusterDefinition) o;

        // Compares only spot pricing, analyses, API key, id, hardware settings, tags, private
        // network, unprivileged user and access settings; two definitions differing only in owner,
        // image, type or the other fields are equal.
        if (mUseSpotPricing != that.mUseSpotPricing) return false;
        if (mInstalledAnalyses != null ? !mInstalledAnalyses.equals(that.mInstalledAnalyses) : that.mInstalledAnalyses != null)
            return false;
        if (mClusterApiKey != null ? !mClusterApiKey.equals(that.mClusterApiKey) : that.mClusterApiKey != null)
            return false;
        if (mClusterId != null ? !mClusterId.equals(that.mClusterId) : that.mClusterId != null)
            return false;
        if (mHardwareSettings != null ? !mHardwareSettings.equals(that.mHardwareSettings) : that.mHardwareSettings != null)
            return false;
        if (mInstanceTags != null ? !mInstanceTags.equals(that.mInstanceTags) : that.mInstanceTags != null)
            return false;
        if (mPrivateNetworkId != null ? !mPrivateNetworkId.equals(that.mPrivateNetworkId) : that.mPrivateNetworkId != null)
            return false;
        if (mUnprivilegedUserName != null ? !mUnprivilegedUserName.equals(that.mUnprivilegedUserName) : that.mUnprivilegedUserName != null)
            return false;
        if (mAccessSettings != null ? !mAccessSettings.equals(that.mAccessSettings) : that.mAccessSettings != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal definitions get equal hash
        // codes.
        int result = mClusterId != null ? mClusterId.hashCode() : 0;
        result = 31 * result + (mClusterApiKey != null ? mClusterApiKey.hashCode() : 0);
        result = 31 * result + (mHardwareSettings != null ? mHardwareSettings.hashCode() : 0);
        result = 31 * result + (mInstalledAnalyses != null ? mInstalledAnalyses.hashCode() : 0);
        result = 31 * result + (mUnprivilegedUserName != null ? mUnprivilegedUserName.hashCode() : 0);
        result = 31 * result + (mInstanceTags != null ? mInstanceTags.hashCode() : 0);
        result = 31 * result + (mPrivateNetworkId != null ? mPrivateNetworkId.hashCode() : 0);
        result = 31 * result + (mUseSpotPricing ? 1 : 0);
        result = 31 * result + (mAccessSettings != null ? mAccessSettings.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only the cluster id, so the API key and other settings do not appear in the
        // string.
        return "ClusterDefinition for '" + mClusterId + '\'';
    }

    public String getDesktopCode() {
        return mDesktopCode;
    }

    public ExternalProviderAccount getExternalAccount() {
        return mExternalProviderAccount;
    }
}
