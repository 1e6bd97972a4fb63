package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * An entry describing a mapping from an NFS mount target on the client to an NFS shared
 * volume hosted by an NFS server.
 */
@JsonAutoDetect(
		fieldVisibility = Visibility.NONE,
		getterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE
)
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY,
		property = "@class", defaultImpl=LinuxNfsMountMap.class)
public abstract class NfsMountMap {

    /**
     * The DNS name or IP address of the master, in the case of Linux, or of the client for Windows.
     */
    @JsonProperty("masterDnsName")
    protected String mMasterDnsName;

    /**
     * For the master/NFSServer: the parent directory of the physical path to the
     * root of the volume mapped to this name. For the client/NFSClient: a symbolic name bound to a share target within
     * a mount.
     */
    @JsonProperty("volumeName")
    protected String mVolumeName;

    /*
     * For the master/Linux: the path within the master Linux file system where the
     * referenced volume is mapped. For the master/Windows: the name of the SMB share without IP:\\. For the
     * client/NFSClient in Linux: the parent directory of the root of the mount specified by this mapping entry.
     * For client/NFSClient/Windows: the drive letter.
     */
    @JsonProperty("mount")
    protected String mMountPoint;

    /**
     * The name of the user on the client system who will be accessing the network shared
     * volume from this mount target.
     */
    @JsonProperty("targetUser")
    protected String mTargetUser;

    /**
     * The name of the user on the master system who will be accessing the network shared
     * volume that hosts the remote half of this mount.
     */
    @JsonProperty("masterUser")
    protected String mMasterUser;

    /**
     * The cluster this NfsMountMap entry corresponds to.
     */
    @JsonProperty("clusterId")
    protected String mClusterId;

    /**
     * Takes no arguments so Jackson and subclasses can create an instance and fill the fields
     * directly.
     */
    protected NfsMountMap() {
    }

    /**
     * Gets the name of the device that contains the remote volume.
     */
    public abstract String getDeviceName();

    public String getMasterDnsName() {
        return mMasterDnsName;
    }

    public String getVolumeName() {
        return mVolumeName;
    }

    public String getMountPoint() {
        return mMountPoint;
    }

    public String getTargetUser() {
        return mTargetUser;
    }

    public String getMasterUser() {
        return mMasterUser;
    }

    public String getClusterId() {
        return mClusterId;
    }

    /**
     * The only setter; every other field is set by a subclass or by deserialization.
     */
    public void setClusterId(String clusterId) {
        this.mClusterId = clusterId;
    }

    /**
     * Lists the stored fields under their JSON names; the device name from the subclass is not
     * included.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("masterDnsName", mMasterDnsName)
                .append("volumeName", mVolumeName)
                .append("mount", mMountPoint)
                .append("targetUser", mTargetUser)
                .append("masterUser", mMasterUser)
                .append("clusterId", mClusterId)
                .toString();
    }
}
