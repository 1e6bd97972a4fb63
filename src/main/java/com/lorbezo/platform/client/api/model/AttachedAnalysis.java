/*
 * Describes the analysis attached to a job as received in JSON: target OS, version id, block
 * device snapshot, ArtDistSnapshot, license settings, user-defined environment variables, setup
 * command and license options. Fields are filled after the private constructor runs, and most are
 * read through null-aware accessors. The has-methods test presence, and the collection getters
 * return read-only views or empty lists instead of null. Equality and hashing cover the same seven
 * fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.ArtDistSnapshot;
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

/**
 * Encapsulates the information associated with an analysis that is attached to a job.
 */
public final class AttachedAnalysis extends ApiModel {

    @SuppressWarnings(value = "unused")
    @JsonProperty(value = "onDemandLicenseSeller")
    private OnDemandLicenseSeller mOnDemandLicenseSeller;

    /**
     * Defaults to false when the JSON has no useLicenseTunnel entry.
     */
    @JsonProperty(value = "useLicenseTunnel")
    private boolean mUseLocalhostLicenseTunnel = false;

    @JsonProperty(value = "os")
    private OsFamily mTargetOsFamily;

    @JsonProperty(value = "analysisVersionId")
    private String mAnalysisVersionId;

    @JsonProperty(value = "snapshot")
    private BlockDeviceMap mBlockDeviceMap;

    @JsonProperty(value = "licenseSettings")
    private Collection<AnalysisLicenseSetting> mLicenseSettings;

    @JsonProperty(value = "envVars")
    private EnvironmentVariableList mUserDefinedEnvVars;

    @SuppressWarnings(value = "unused")
    @JsonProperty(value = "artdistSnapshot")
    private ArtDistSnapshot mArtdistSnapshot;

    @SuppressWarnings(value = "unused")
    @JsonProperty("setupCommand")
    private String mSetupCommand;

    private AttachedAnalysis() {}

    public boolean hasArtdistSnapshot() {
        return mArtdistSnapshot != null;
    }

    public ArtDistSnapshot getArtdistSnapshot() {
        return mArtdistSnapshot;
    }

    /**
     * Get this analysis's target OS platform
     *
     * @return an {@link com.lorbezo.platform.client.api.model.OsFamily}
     */
    public OsFamily getTargetOS() {
        return mTargetOsFamily;
    }

    public String getAnalysisVersionId() {
        return mAnalysisVersionId;
    }

    public boolean hasBlockDeviceMap() {
        return mBlockDeviceMap != null;
    }

    public BlockDeviceMap getBlockDeviceMap() {
        return mBlockDeviceMap;
    }

    public boolean hasSetupCommand() {
        // Null, empty and whitespace-only commands count as absent, though getSetupCommand still
        // returns them as stored.
        return StringUtils.isNotBlank(mSetupCommand);
    }

    /**
     * Get the setup command of this analysis.
     */
    public String getSetupCommand() {
        return mSetupCommand;
    }

    public Collection<AnalysisLicenseSetting> getLicenseSettings() {
        // Never returns null: a missing settings collection yields an empty list, and otherwise a
        // read-only view of the stored collection is returned.
        return mLicenseSettings != null ? Collections.unmodifiableCollection(mLicenseSettings) : Collections.emptyList();
    }

    /**
     * Get a list of envvars encoded in {@link com.lorbezo.platform.client.api.model.AttachedAnalysis}
     *
     * @return a list of {@link com.lorbezo.platform.api.model.EnvironmentVariable} objects in the order they are specified
     */
    public List<EnvironmentVariable> getUserDefinedEnvVars() {
        // Follows the same null rule as the license settings, wrapping the list that
        // EnvironmentVariableList.toList returns.
        return mUserDefinedEnvVars != null ? Collections.unmodifiableList(mUserDefinedEnvVars.toList()) :
                        Collections.<EnvironmentVariable>emptyList();
    }

    /**
     * Is an on-demand license requested?
     */
    public boolean useOnDemandLicense() {
        // The presence of a seller alone signals the request; its contents are not checked here.
        return mOnDemandLicenseSeller != null;
    }

    /**
     * Should this job's localhost-based lmproxy setup be used,
     * instead of the cloud license tunnel.
     */
    public boolean useLocalhostLicenseTunnel() {
        return mUseLocalhostLicenseTunnel;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AttachedAnalysis)) {
            return false;
        }

        final AttachedAnalysis that = (AttachedAnalysis) o;

        // mOnDemandLicenseSeller and mUseLocalhostLicenseTunnel are left out, so two instances
        // that differ only in those still compare equal.
        return new EqualsBuilder()
                .append(mAnalysisVersionId, that.mAnalysisVersionId)
                .append(mLicenseSettings, that.mLicenseSettings)
                .append(mTargetOsFamily, that.mTargetOsFamily)
                .append(mUserDefinedEnvVars, that.mUserDefinedEnvVars)
                .append(mBlockDeviceMap, that.mBlockDeviceMap)
                .append(mSetupCommand, that.mSetupCommand)
                .append(mArtdistSnapshot, that.mArtdistSnapshot)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals, so equal instances hash alike.
        return new HashCodeBuilder()
                .append(mTargetOsFamily)
                .append(mAnalysisVersionId)
                .append(mBlockDeviceMap)
                .append(mLicenseSettings)
                .append(mUserDefinedEnvVars)
                .append(mSetupCommand)
                .append(mArtdistSnapshot)
                .toHashCode();
    }
}
