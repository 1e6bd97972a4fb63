/*
 * A JSON-mapped record of a snapshot mounted at a path, together with the analysis version ids,
 * wrapper bundles and environment variables attached to that mount. Only annotated fields take
 * part in JSON. The collection fields start as empty immutable lists, so fields never set read as
 * empty rather than null. withPosition wraps the record with a device number.
 * toEnvironmentVariable exposes the mount point under the PROGRAM_PATH key.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class BlockDeviceMap implements Entity {

    /**
     * The key toEnvironmentVariable uses when exposing the mount point.
     */
    public static final String ENVIRONMENT_VARIABLE_KEY = "PROGRAM_PATH";

    @JsonProperty("snapshot")
    protected String mSnapshotId;

    @JsonProperty("mount")
    protected String mMountPoint;

    /**
     * List.of() is empty and immutable; a JSON value replaces it entirely rather than adding to
     * it.
     */
    @JsonProperty("installedAnalysisVersions")
    protected Collection<String> mInstalledAnalysisVersionIds = List.of();

    @JsonProperty("wrapperBundles")
    protected Collection<WrapperBundle> mWrapperBundles = List.of();

    @JsonProperty("envVars")
    protected List<EnvironmentVariable> mEnvVars = List.of();

    protected BlockDeviceMap() {
    }

    public BlockDeviceMap(String snapshotId, String mountPoint) {
        mSnapshotId = snapshotId;
        mMountPoint = mountPoint;
    }

    /**
     * Returns the stored list itself, not a read-only view as the other collection getters do.
     */
    public List<EnvironmentVariable> getEnvVars() {
        return mEnvVars;
    }

    public void setEnvVars(List<EnvironmentVariable> envVars) {
        this.mEnvVars = envVars;
    }

    public String getSnapshotId() {
        return mSnapshotId;
    }

    public String getMountPoint() {
        return mMountPoint;
    }

    /**
     * A read-only view of the live field, so it shows later changes but cannot make them.
     */
    public Collection<WrapperBundle> getWrapperBundles() {
        return Collections.unmodifiableCollection(mWrapperBundles);
    }

    public boolean hasAnalysisVersion(String analysisVersionId) {
        // On the default List.of() value, contains(null) throws NullPointerException instead of
        // returning false.
        return mInstalledAnalysisVersionIds.contains(analysisVersionId);
    }

    public Collection<String> getInstalledAnalysisVersionIds() {
        return Collections.unmodifiableCollection(mInstalledAnalysisVersionIds);
    }

    public OrderedBlockDeviceMap withPosition(int deviceNumber) {
        return new OrderedBlockDeviceMap(this, deviceNumber);
    }

    /**
     * Creates a new variable on each call; its value is null if the mount point was never set.
     */
    public EnvironmentVariable toEnvironmentVariable() {
        return new EnvironmentVariable(ENVIRONMENT_VARIABLE_KEY, mMountPoint);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlockDeviceMap that = (BlockDeviceMap) o;
        // All five fields are compared, so two maps at the same mount point with different version
        // lists are not equal.
        return Objects.equals(mSnapshotId, that.mSnapshotId) &&
               Objects.equals(mMountPoint, that.mMountPoint) &&
               Objects.equals(mInstalledAnalysisVersionIds, that.mInstalledAnalysisVersionIds) &&
               Objects.equals(mWrapperBundles, that.mWrapperBundles) &&
               Objects.equals(mEnvVars, that.mEnvVars);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSnapshotId, mMountPoint, mInstalledAnalysisVersionIds, mWrapperBundles, mEnvVars);
    }

    @Override
    public String toString() {
        // Produces text such as BlockDeviceMap[mSnapshotId='a', mMountPoint='/m',
        // mInstalledAnalysisVersionIds=[], mWrapperBundles=[], mEnvVars=[]].
        return new StringJoiner(", ", BlockDeviceMap.class.getSimpleName() + "[", "]")
                .add("mSnapshotId='" + mSnapshotId + "'")
                .add("mMountPoint='" + mMountPoint + "'")
                .add("mInstalledAnalysisVersionIds=" + mInstalledAnalysisVersionIds)
                .add("mWrapperBundles=" + mWrapperBundles)
                .add("mEnvVars=" + mEnvVars)
                .toString();
    }
}
