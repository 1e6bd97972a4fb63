package com.lorbezo.platform.api.model;

/**
 * A Linux volume attached to a compute node.
 * This class has support for volume partitions.
 */
public class LinuxAttachedVolume extends AttachedVolume {

    protected LinuxAttachedVolume() {
        // for jackson deserialization
    }

    public LinuxAttachedVolume(String devName, String volumeId) {
        this(null, devName, volumeId);
    }

    public LinuxAttachedVolume(String snapshotId, String devName, String volumeId) {
        this(snapshotId, devName, volumeId, 0);
    }

    public LinuxAttachedVolume(String snapshotId, String devName, String volumeId, long storageSize) {
        super(snapshotId, devName, volumeId);
        // Every constructor except the Jackson one adds exactly one partition, even when
        // storageSize is 0.
        addPartition(storageSize);
    }

    @Override
    public boolean addPartition(long storageSize) {
        // The total size grows with each added partition.
        mSize += storageSize;

        String partition;
        // mDeviceName must be non-null. Examples: "/dev/xvdb" gives "/dev/xvdb1", then
        // "/dev/xvdb2". "/dev/nvme1n1" gives "/dev/nvme1n1p1", then "/dev/nvme1n1p2".
        if (mDeviceName.endsWith("1")) {
            // change the suffix to a different number
            if (mDeviceName.contains("nvme")) {
                // some instance types use NVME for storage. On these instances, the
                // device name contains 'nvme' and the device name for a partition
                // has a suffix of the form pN, where N is an integer, starting with 1.
                partition = mDeviceName + "p" + (mPartitions.size() + 1);
            } else if (mPartitions.isEmpty()) {
                // A name already ending in "1" is used unchanged as the first partition; for
                // example, "/dev/sdb1" stays "/dev/sdb1".
                partition = mDeviceName;
            } else {
                // Drops the trailing "1" and appends count + 1; for example, "/dev/sdb1" with one
                // partition already gives "/dev/sdb2".
                partition = mDeviceName.substring(0, mDeviceName.length() - 1) + (mPartitions.size() + 1);
            }
        } else {
            // append a number to the name
            partition = mDeviceName + (mPartitions.size() + 1);
        }
        return mPartitions.add(partition);
    }
}
