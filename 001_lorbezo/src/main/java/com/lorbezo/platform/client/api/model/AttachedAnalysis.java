/*
 * Describes an analysis attached to a job: version id, target OS, optional block device snapshot,
 * license settings, user environment variables, an optional setup command, and whether an
 * on-demand license seller or a localhost license tunnel is used. Fields come only from JSON,
 * through the private constructor. The collection getters turn absent collections into empty lists
 * and wrap present ones read-only. The has and use methods report whether the optional parts
 * exist. equals and hashCode leave out the license seller and the tunnel flag.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.BlockDeviceMap;
import com.lorbezo.platform.api.model.EnvironmentVariable;
import com.lorbezo.platform.api.model.EnvironmentVariableList;
import com.lorbezo.platform.api.model.OnDemandLicenseSeller;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

final public class AttachedAnalysis extends ApiModel {

    @JsonProperty("onDemandLicenseSeller")
    private OnDemandLicenseSeller mOnDemandLicenseSeller;

    @JsonProperty("useLicenseTunnel")
    private boolean mUseLocalhostLicenseTunnel = false;

    @JsonProperty("os")
    private OS mTargetOS;

    @JsonProperty("analysisVersionId")
    private String mAnalysisVersionId;

    @JsonProperty("snapshot")
    private BlockDeviceMap mBlockDeviceMap;

    /**
     * May remain null when the key is absent. getLicenseSettings hides that from callers.
     */
    @JsonProperty("licenseSettings")
    private Collection<AnalysisLicenseSetting> mLicenseSettings;

    @JsonProperty("envVars")
    private EnvironmentVariableList mUserDefinedEnvVars;

    @JsonProperty("setupCommand")
    private String mSetupCommand;

    /**
     * Private constructor for deserialization
     */
    @SuppressWarnings("unused")
    private AttachedAnalysis() {
    }

    public OS getTargetOS() {
        return mTargetOS;
    }

    public String getAnalysisVersionId() {
        return mAnalysisVersionId;
    }

    /**
     * getBlockDeviceMap returns the field as-is and can return null, so callers check here first.
     */
    public boolean hasBlockDeviceMap() {
        return mBlockDeviceMap != null;
    }

    public BlockDeviceMap getBlockDeviceMap() {
        return mBlockDeviceMap;
    }

    public boolean hasSetupCommand() {
        // isNotBlank treats null, "" and whitespace-only text such as "   " as having no setup
        // command. getSetupCommand still returns the raw value.
        return StringUtils.isNotBlank(mSetupCommand);
    }

    public String getSetupCommand() {
        return mSetupCommand;
    }

    public Collection<AnalysisLicenseSetting> getLicenseSettings() {
        // Returns a read-only view over the stored collection, so callers cannot add or remove
        // settings.
        return mLicenseSettings != null ? Collections.unmodifiableCollection(mLicenseSettings) : Collections.<AnalysisLicenseSetting>emptyList();
    }

    public List<EnvironmentVariable> getUserDefinedEnvVars() {
        // Wraps whatever toList returns in a read-only view, or returns an empty list when no
        // variables were sent.
        return mUserDefinedEnvVars != null ? Collections.unmodifiableList(mUserDefinedEnvVars.toList()) : Collections.<EnvironmentVariable>emptyList();
    }

    public boolean useOnDemandLicense() {
        // Only the presence of a seller object decides this. Its contents are not inspected.
        return mOnDemandLicenseSeller != null;
    }

    public boolean useLocalhostLicenseTunnel() {
        return mUseLocalhostLicenseTunnel;
    }

    /**
     * Two analyses that differ only in license seller or tunnel flag compare equal, and hashCode
     * uses the same six fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttachedAnalysis)) return false;

        AttachedAnalysis that = (AttachedAnalysis) o;

        return new EqualsBuilder()
                .append(mAnalysisVersionId, that.mAnalysisVersionId)
                .append(mLicenseSettings, that.mLicenseSettings)
                .append(mTargetOS, that.mTargetOS)
                .append(mUserDefinedEnvVars, that.mUserDefinedEnvVars)
                .append(mBlockDeviceMap, that.mBlockDeviceMap)
                .append(mSetupCommand, that.mSetupCommand)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mTargetOS)
                .append(mAnalysisVersionId)
                .append(mBlockDeviceMap)
                .append(mLicenseSettings)
                .append(mUserDefinedEnvVars)
                .append(mSetupCommand)
                .toHashCode();
    }
}
