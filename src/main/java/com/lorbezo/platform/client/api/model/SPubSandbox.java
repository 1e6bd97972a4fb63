/*
 * Job subtype for a sandbox read from JSON. It adds install command, volume size, mount point,
 * analysis version, automated-package flag, installation id, and hardware made of a core type and
 * slot sizing. withId sets the id field inherited from Job and returns this for chaining.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SPubSandbox extends Job {
    @JsonProperty("installCommand")
    private String mInstallCommand;
    @JsonProperty("volumeSize")
    private Integer mVolumeSize;
    @JsonProperty("mountPoint")
    private String mMountPoint;
    @JsonProperty("analysisVersionId")
    private String mAnalysisVersionId;
    @JsonProperty("isAutomatedPackage")
    private Boolean mIsAutomatedPackage;

    @JsonProperty("installationId")
    private String mInstallationId;

    @JsonProperty("hardware")
    private JobHardware mHardware;

    public String getAnalysisVersionId() {
        return mAnalysisVersionId;
    }

    public SPubSandbox withId(String id) {
        this.mId = id;
        return this;
    }

    public String getInstallationId() {
        return mInstallationId;
    }

    public JobHardware getHardware() {
        return mHardware;
    }

    public static class JobHardware {
        @JsonProperty("coretype")
        private JobHardwareCoreType mCoretype;
        @JsonProperty("coresPerSlot")
        private int mCoresPerSlot;
        @JsonProperty("slots")
        private int mSlots;

        public String getCoretype() {
            // Needs coretype present in the JSON, because the name is read through it.
            return mCoretype.getName();
        }

        public int getCoreCount() {
            // Total cores are slots times cores per slot, e.g. 4 slots of 8 cores give 32. If
            // either value is missing from the JSON it stays 0, and so does the total.
            return mSlots * mCoresPerSlot;
        }
    }

    public static class JobHardwareCoreType {
        @JsonProperty("name")
        private String mName;

        public String getName() {
            return mName;
        }
    }
}
