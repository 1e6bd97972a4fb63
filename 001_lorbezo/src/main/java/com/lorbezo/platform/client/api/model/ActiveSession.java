/*
 * Records the run a session belongs to, the instance it runs on and its working directory. Only
 * the four annotated fields go to and from JSON. The public constructor stamps the start date from
 * StatusDateFormatter.now(), while the private constructor leaves every field for Jackson to fill.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import org.apache.commons.io.FilenameUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class ActiveSession extends ApiModel {

    @JsonProperty("run")
    private RunIdentifier mRun;

    @JsonProperty("workingDirectory")
    private String mWorkingDir;

    @JsonProperty("instanceId")
    private String mInstanceId;

    /**
     * Nothing in the class reads this field. Its value only leaves through JSON output.
     */
    @JsonProperty("dateStarted")
    @SuppressWarnings("unused")
    private String mDateStarted;

    /**
     * Private constructor for deserialization
     */
    private ActiveSession() {
    }

    public ActiveSession(RunIdentifier runIdentifier, String instanceId, String workingDir) {
        mRun = runIdentifier;
        mInstanceId = instanceId;
        mWorkingDir = workingDir;
        mDateStarted = StatusDateFormatter.now();
    }

    /**
     * The path is normalized with Unix separators and any end separator is stripped before exactly
     * one "/" is added. For example, "/work/run//" and "/work/run" both become "/work/run/".
     */
    public String getWorkingDir() {
        // ensure a trailing slash
        return FilenameUtils.normalizeNoEndSeparator(mWorkingDir, true) + "/";
    }

    public String getInstanceId() {
        return mInstanceId;
    }
}
