/*
 * Holds one version entry of an analysis: its version label and code, EULA text, allowed core
 * types, and the standard, MPI and SMP command strings. Jackson fills only the annotated fields,
 * and the class offers no accessors to read them.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
final public class AnalysisVersionInfo implements Entity {

    @SuppressWarnings("unused")
    @JsonProperty("eula")
    private String mEula;

    /**
     * Core types are kept as plain strings, in the order the JSON array lists them.
     */
    @SuppressWarnings("unused")
    @JsonProperty("allowedCoreTypes")
    private List<String> mAllowedCoreTypes;

    /**
     * The Java name differs from the JSON key: "stdCommand" binds to mStandardCommand.
     */
    @SuppressWarnings("unused")
    @JsonProperty("stdCommand")
    private String mStandardCommand;

    @SuppressWarnings("unused")
    @JsonProperty("version")
    private String mVersion;

    @SuppressWarnings("unused")
    @JsonProperty("mpiCommand")
    private String mMpiCommand;

    @SuppressWarnings("unused")
    @JsonProperty("versionCode")
    private String mVersionCode;

    @SuppressWarnings("unused")
    @JsonProperty("smpCommand")
    private String mSmpCommand;

    /**
     * Private constructor for deserialization
     */
    @SuppressWarnings("unused")
    private AnalysisVersionInfo() {
    }
}
