/*
 * Windows variant of an NFS mount map that adds a device name, JSON-mapped as "deviceName", to the
 * inherited mount fields. Instances come either from JSON through the hidden no-argument
 * constructor or from the createWindowsMount factory. getDeviceName returns the stored name.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class WindowsNfsMountMap extends NfsMountMap
{

    @JsonProperty("deviceName")
    protected String mDeviceName;

    private WindowsNfsMountMap()
    {
        super(); // Hidden constructor for JSON deserialization
    }

    /**
     * Assigns the inherited protected fields directly after the no-argument parent constructor,
     * instead of passing them to a parent constructor.
     */
    private WindowsNfsMountMap(String masterDnsName, String volumeName, String mountPoint, String deviceName, String targetUser, String masterUser)
    {
        super();
        mMasterDnsName = masterDnsName;
        mVolumeName = volumeName;
        mMountPoint = mountPoint;
        mTargetUser = targetUser;
        mMasterUser = masterUser;
        mDeviceName = deviceName;
    }

    public static WindowsNfsMountMap createWindowsMount(String masterDnsName,
        String volumeName, String mountPoint, String deviceName,
        String targetUser, String masterUser)
    {
        return new WindowsNfsMountMap(masterDnsName, volumeName, mountPoint, deviceName,
            targetUser, masterUser);
    }

    @Override
    public String getDeviceName()
    {
        return mDeviceName;
    }
}
