/*
 * Extends the Linux attached volume with an iSCSI target: its qualified name, IP and port, all
 * settable after construction. The public constructor goes through the three-argument
 * LinuxAttachedVolume constructor, which calls addPartition with size 0 and so records one
 * partition entry. The private constructor used by Jackson adds no partition.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A Linux volume attached to a compute node via iSCSI.
 */
public final class IscsiAttachedVolume extends LinuxAttachedVolume {


    @JsonProperty("iqn")
    private String mIqn;
    @JsonProperty("ip")
    private String mIp;
    @JsonProperty("port")
    private Integer mPort;

    private IscsiAttachedVolume() {
        // for jackson deserialization
    }

    public IscsiAttachedVolume(String snapshotId, String devName, String volumeId, String iqn, String ip, Integer port) {
        super(snapshotId, devName, volumeId);
        mIqn = iqn;
        mIp = ip;
        mPort = port;
    }

    public String getIqn() {
        return mIqn;
    }

    public void setIqn(String iqn) {
        this.mIqn = iqn;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        this.mIp = ip;
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        this.mPort = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test keeps a plain LinuxAttachedVolume from ever equalling this type; after
        // the inherited check passes, the three iSCSI fields are compared null-safely.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        IscsiAttachedVolume that = (IscsiAttachedVolume) o;
        return Objects.equals(mIqn, that.mIqn) &&
                Objects.equals(mIp, that.mIp) &&
                Objects.equals(mPort, that.mPort);
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with the three iSCSI fields, matching what equals compares.
        return Objects.hash(super.hashCode(), mIqn, mIp, mPort);
    }
}
