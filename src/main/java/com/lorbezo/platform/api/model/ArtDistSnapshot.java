/*
 * A mutable value object that names a snapshot by its id, region and storage location, read from
 * and written to JSON. withPosition pairs an instance with a device number by wrapping it in an
 * OrderedArtDistSnapshotMap. Equality and hash cover all three fields, so changing a field through
 * a setter also changes the hash.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ArtDistSnapshot implements Entity {

    @JsonProperty("snapshot")
    protected String mSnapshotId;

    @JsonProperty("region")
    protected String mRegion;

    @JsonProperty("bucket")
    protected String mStorage;

    public ArtDistSnapshot(String snapshotId, String region, String storage) {
        mSnapshotId = snapshotId;
        mRegion = region;
        mStorage = storage;
    }

    /**
     * Leaves all three fields null until setters or deserialization fill them.
     */
    public ArtDistSnapshot() {
    }

    public String getSnapshotId() {
        return mSnapshotId;
    }

    /**
     * Setters change fields used by hashCode, so an instance already stored in a hash-based
     * collection must not be changed, or lookups will miss it.
     */
    public void setSnapshotId(String snapshotId) {
        mSnapshotId = snapshotId;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public String getStorage() {
        return mStorage;
    }

    public void setStorage(String storage) {
        mStorage = storage;
    }

    /**
     * Builds a new wrapper around this same instance on each call; the snapshot itself is not
     * changed.
     */
    public OrderedArtDistSnapshotMap withPosition(int deviceNumber) {
        return new OrderedArtDistSnapshotMap(this, deviceNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because it compares getClass() rather than using instanceof, a subclass instance never
        // equals a plain ArtDistSnapshot, even when the three fields match.
        if (o == null || getClass() != o.getClass()) return false;
        ArtDistSnapshot that = (ArtDistSnapshot) o;
        return Objects.equals(mSnapshotId, that.mSnapshotId)
               && Objects.equals(mRegion, that.mRegion)
               && Objects.equals(mStorage, that.mStorage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSnapshotId, mRegion, mStorage);
    }

    @Override
    public String toString() {
        return "ArtDistSnapshot{" +
               "mSnapshotId='" + mSnapshotId + '\'' +
               ", mRegion='" + mRegion + '\'' +
               ", mStorage='" + mStorage + '\'' +
               '}';
    }
}
