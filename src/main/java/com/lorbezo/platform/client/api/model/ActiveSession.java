/*
 * Holds a session's run, working directory, instance id and start date as read from JSON; only
 * fields marked with JsonProperty are mapped, and callers read just the directory and instance id.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.io.FilenameUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class ActiveSession extends ApiModel {

    @JsonProperty("run")
    private RunIdentifier mRun;

    @JsonProperty("workingDirectory")
    private String mWorkingDir;

    @JsonProperty("instanceId")
    private String mInstanceId;

    @JsonProperty("dateStarted")
    private String mDateStarted;

    private ActiveSession() {}

    public String getWorkingDir() {
        // Normalizes with forward slashes and no trailing separator, then adds exactly one slash,
        // so "x/y/../z/" becomes "x/z/".
        return FilenameUtils.normalizeNoEndSeparator(mWorkingDir, true) + "/";
    }

    public String getInstanceId() {
        return mInstanceId;
    }
}
