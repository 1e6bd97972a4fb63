/*
 * Describes one version of a developer analysis: version, code, mount base, standard, MPI and SMP
 * commands, visibility and environment variables. These are set through chained with-methods that
 * change and return this instance. toPublish takes a snapshot of only the id and visibility for a
 * smaller payload, and toString renders the version together with its code.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class DeveloperAnalysisVersion extends ApiModel {
    @JsonProperty("id")
    private String mId;
    @JsonProperty("version")
    private String mVersion;
    @JsonProperty("versionCode")
    private String mVersionCode;
    @JsonProperty("mountBase")
    private String mMountBase;
    @JsonProperty("stdCommand")
    private String mStdCommand;
    @JsonProperty("mpiCommand")
    private String mMpiCommand;
    @JsonProperty("smpCommand")
    private String mSmpCommand;
    @JsonProperty("visibility")
    private String mVisibility;
    @JsonProperty("environmentVariables")
    private List<DeveloperEnvironmentVariable> mEnvironmentVariables;

    public DeveloperAnalysisVersion withId(String id) {
        this.mId = id;
        return this;
    }

    public DeveloperAnalysisVersion withVersion(String version) {
        this.mVersion = version;
        return this;
    }

    public DeveloperAnalysisVersion withVersionCode(String versionCode) {
        this.mVersionCode = versionCode;
        return this;
    }

    public DeveloperAnalysisVersion withMountBase(String mountBase) {
        this.mMountBase = mountBase;
        return this;
    }

    public DeveloperAnalysisVersion withStdCommand(String stdCommand) {
        this.mStdCommand = stdCommand;
        return this;
    }

    public DeveloperAnalysisVersion withMpiCommand(String mpiCommand) {
        this.mMpiCommand = mpiCommand;
        return this;
    }

    public DeveloperAnalysisVersion withSmpCommand(String smpCommand) {
        this.mSmpCommand = smpCommand;
        return this;
    }

    public DeveloperAnalysisVersion withVisibility(String visibility) {
        this.mVisibility = visibility;
        return this;
    }

    public DeveloperAnalysisVersion withEnvironmentVariables(List<DeveloperEnvironmentVariable> envVars) {
        // Keeps a reference to the given list rather than a copy.
        this.mEnvironmentVariables = envVars;
        return this;
    }

    public String getId() {
        return mId;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    @Override
    public String toString() {
        // Example: version "2.1" and code "b7" give "2.1(b7)", and a null code gives just "2.1". A
        // null version makes the StringBuilder constructor throw NullPointerException.
        StringBuilder builder = new StringBuilder(mVersion);
        if (mVersionCode != null) {
            builder.append('(').append(mVersionCode).append(')');
        }
        return builder.toString();
    }

    /**
     * An inner, non-static class so its constructor can read the enclosing instance's fields; only
     * id and visibility are serialized.
     */
    private class ToPublish {
        @JsonProperty("id")
        private String mId;
        @JsonProperty("visibility")
        private String mVisibility;

        /**
         * Copies the values when created, so a later withVisibility call does not change an
         * existing ToPublish.
         */
        ToPublish() {
            mId = DeveloperAnalysisVersion.this.mId;
            mVisibility = DeveloperAnalysisVersion.this.mVisibility;
        }
    }

    public ToPublish toPublish() {
        return new ToPublish();
    }
}
