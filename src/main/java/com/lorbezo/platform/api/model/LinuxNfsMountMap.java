/*
 * NfsMountMap for Linux instances, built either through the createMount factory, which assigns the
 * five inherited fields, or by Jackson through the empty private constructor. Its device name is
 * the volume name.
 */
package com.lorbezo.platform.api.model;

/**
 * Used by Linux clusters to define an NFS mount for a Linux instance.
 */
public final class LinuxNfsMountMap extends NfsMountMap {

    private LinuxNfsMountMap() {
        // for jackson deserialization
    }

    private LinuxNfsMountMap(String masterDnsName, String volumeName, String mountPoint,
                             String targetUser, String masterUser) {
        this.mMasterDnsName = masterDnsName;
        this.mVolumeName = volumeName;
        this.mMountPoint = mountPoint;
        this.mTargetUser = targetUser;
        this.mMasterUser = masterUser;
    }

    /**
     * Arguments map one-to-one onto the fields in the order given, and none are checked for null.
     */
    public static LinuxNfsMountMap createMount(String masterDnsName, String volumeName, String mountPoint,
                                                   String targetUser, String masterUser) {
        return new LinuxNfsMountMap(masterDnsName, volumeName, mountPoint, targetUser, masterUser);
    }

    @Override
    public String getDeviceName() {
        return mVolumeName;
    }
}
