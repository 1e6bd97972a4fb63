/*
 * Receives one version of an analysis from JSON, with its end-user agreement, version labels,
 * allowed core types and the standard, MPI and SMP commands. Only the annotated fields are mapped,
 * filled after the private constructor runs; callers read just the version code and the allowed
 * core types.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class AnalysisVersionInfo implements Entity {

    @SuppressWarnings(value = "unused")
    @JsonProperty("eula")
    private String mEula;

    @SuppressWarnings(value = "unused")
    @JsonProperty("allowedCoreTypes")
    private List<String> mAllowedCoreTypes;

    @SuppressWarnings(value = "unused")
    @JsonProperty("stdCommand")
    private String mStandardCommand;

    @SuppressWarnings(value = "unused")
    @JsonProperty("version")
    private String mVersion;

    @SuppressWarnings(value = "unused")
    @JsonProperty("mpiCommand")
    private String mMpiCommand;

    @JsonProperty("versionCode")
    private String mVersionCode;

    @SuppressWarnings(value = "unused")
    @JsonProperty("smpCommand")
    private String mSmpCommand;

    private AnalysisVersionInfo() {
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    /**
     * Returns the deserialized list itself, or null when the JSON omits allowedCoreTypes.
     */
    public List<String> getAllowedCoreTypes() {
        return mAllowedCoreTypes;
    }
}
