/*
 * Holds the settings of an automatic restart check, bound from JSON fields of the same names and
 * exposed only through getters, with no setters or constructors.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

public class AutomaticRestartCondition implements Entity {
    /**
     * With no explicit constructor, any field missing from the payload keeps its Java default:
     * zero for the ints and null for the file path.
     */
    @JsonProperty("initialPollingTime")
    private int mInitialPollingTime;

    @JsonProperty("finalPollingTime")
    private int mFinalPollingTime;

    @JsonProperty("pollingFrequency")
    private int mPollingFrequency;

    @JsonProperty("sequentialFailThreshold")
    private int mSequentialFailThreshold;

    @JsonProperty("fileToCheck")
    private String mFileToCheck;

    public int getInitialPollingTime() {
        return mInitialPollingTime;
    }

    public int getFinalPollingTime() {
        return mFinalPollingTime;
    }

    public int getPollingFrequency() {
        return mPollingFrequency;
    }

    public int getSequentialFailThreshold() {
        return mSequentialFailThreshold;
    }

    public String getFileToCheck() {
        return mFileToCheck;
    }
}
