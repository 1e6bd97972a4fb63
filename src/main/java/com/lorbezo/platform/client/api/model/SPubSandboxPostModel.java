/*
 * Request body for creating a sandbox. It extends the job post model with install command, volume
 * size, mount point, analysis version id, automated-package flag and publishing visibility. Each
 * wither sets one field and returns this, so a caller builds the body in a single chain. The boxed
 * Integer and Boolean fields stay null until set, where primitives would hold 0 or false. Only the
 * automated-package flag and the visibility are read back through getters.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SPubSandboxPostModel extends JobPostModel {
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
    @JsonProperty("publishingVisibility")
    private String mPublishingVisibility;

    public SPubSandboxPostModel withInstallCommand(String installCommand) {
        this.mInstallCommand = installCommand;
        return this;
    }

    public SPubSandboxPostModel withVolumeSize(Integer volumeSize) {
        this.mVolumeSize = volumeSize;
        return this;
    }

    public SPubSandboxPostModel withMountPoint(String mountPoint) {
        this.mMountPoint = mountPoint;
        return this;
    }

    public SPubSandboxPostModel withAnalysisVersionId(String analysisVersionId) {
        this.mAnalysisVersionId = analysisVersionId;
        return this;
    }

    public SPubSandboxPostModel withIsAutomatedPackage(Boolean isAutomatedPackage) {
        this.mIsAutomatedPackage = isAutomatedPackage;
        return this;
    }

    public SPubSandboxPostModel withPublishingVisibility(String publishingVisibility) {
        this.mPublishingVisibility = publishingVisibility;
        return this;
    }

    /**
     * Returns null, not false, when the flag was never set.
     */
    public Boolean getIsAutomatedPackage() {
        return mIsAutomatedPackage;
    }

    public String getPublishingVisibility() {
        return mPublishingVisibility;
    }

}
