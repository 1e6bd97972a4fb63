/*
 * Extends a block device map with a device number. It copies the parent's fields from a source map
 * and counts the number in equality.
 */
package com.lorbezo.platform.api.model;

import java.util.Objects;

/**
 * A block device map with the position of its device among the devices of an instance.
 */
public class OrderedBlockDeviceMap extends BlockDeviceMap {

    private final int mDeviceNumber;

    public OrderedBlockDeviceMap(BlockDeviceMap source, int deviceNumber) {
        // The parent constructor takes only the snapshot id and mount point, so the remaining
        // fields are assigned directly below.
        super(source.getSnapshotId(), source.getMountPoint());
        // These are reference assignments, so the new map and its source share the same objects.
        mInstalledAnalysisVersionIds = source.mInstalledAnalysisVersionIds;
        mWrapperBundles = source.mWrapperBundles;
        mEnvVars = source.mEnvVars;
        mDeviceNumber = deviceNumber;
    }

    @Override
    public boolean equals(Object o) {
        // Equality requires the parent fields to match and, in addition, equal device numbers.
        if (!super.equals(o)) return false;
        return mDeviceNumber == ((OrderedBlockDeviceMap) o).mDeviceNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mDeviceNumber);
    }
}
