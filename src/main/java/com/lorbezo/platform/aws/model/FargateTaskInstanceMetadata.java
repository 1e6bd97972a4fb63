package com.lorbezo.platform.aws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * See https://docs.aws.amazon.com/AmazonECS/latest/userguide/task-metadata-endpoint.html
 *
 * We're only defining a subset of the fields in the task metadata JSON file here, since all we care about
 * at the moment is the Task ARN, however, more features that need other [metadata values] can be added to this class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FargateTaskInstanceMetadata {

    @JsonProperty("Cluster")
    private String mClusterArn;

    @JsonProperty("TaskARN")
    private String mTaskArn;

    @JsonProperty("Family")
    private String mFamily;

    @JsonProperty("Revision")
    private String mRevision;

    @JsonProperty("DesiredStatus")
    private String mDesiredStatus;

    @JsonProperty("KnownStatus")
    private String mKnownStatus;

    @JsonProperty("PullStartedAt")
    private String mPullStartedAt;

    @JsonProperty("PullStoppedAt")
    private String mPullStoppedAt;

    @JsonProperty("AvailabilityZone")
    private String mAvailabilityZone;

    @JsonProperty("LaunchType")
    private String mLaunchType;

    /**
     * NON_NULL only affects writing: a null Limits is left out of serialized JSON. Reading is
     * unchanged.
     */
    @JsonProperty("Limits")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Limits mLimits;

    @JsonProperty("Containers")
    private List<Container> mContainers;

    @JsonProperty("ExecutionStoppedAt")
    private String mExecutionStoppedAt;


    /**
     * Limits has no ignoreUnknown, so under Jackson's default settings an unknown key inside
     * "Limits" fails deserialization of the whole document.
     */
    public static class Limits {
        @JsonProperty("CPU")
        private float mCPU;

        @JsonProperty("Memory")
        private int mMemory;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Container {

        @JsonProperty("DockerId")
        private String mDockerId;

        @JsonProperty("Name")
        private String mName;

        @JsonProperty("DockerName")
        private String mDockerName;

        @JsonProperty("Image")
        private String mIamge;

        @JsonProperty("ImageID")
        private String mImageId;

        @JsonProperty("ContainerARN")
        private String mContainerARN;
    }


    /**
     * This is the only accessor. The other fields are filled by Jackson through their annotations
     * but are not exposed.
     */
    public String getTaskArn() {
        return mTaskArn;
    }
}
