package com.lorbezo.platform.api.model;

import java.util.Objects;

/**
 * An artifact distribution snapshot with the position of its device among the devices of an instance.
 */
public class OrderedArtDistSnapshotMap extends ArtDistSnapshot {

    private final int mDeviceNumber;

    public OrderedArtDistSnapshotMap(ArtDistSnapshot source, int deviceNumber) {
        // Only the snapshot id, region and storage are taken from source.
        super(source.getSnapshotId(), source.getRegion(), source.getStorage());
        mDeviceNumber = deviceNumber;
    }

    @Override
    public boolean equals(Object o) {
        // The cast relies on ArtDistSnapshot.equals returning false for objects of any other
        // class.
        if (!super.equals(o)) return false;
        return mDeviceNumber == ((OrderedArtDistSnapshotMap) o).mDeviceNumber;
    }

    @Override
    public int hashCode() {
        // The device number is part of the hash, so equal snapshots at different positions hash
        // apart.
        return Objects.hash(super.hashCode(), mDeviceNumber);
    }
}
