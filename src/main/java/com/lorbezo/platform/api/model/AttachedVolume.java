/*
 * An abstract, JSON-mapped description of a volume attached under a device name: its volume id,
 * the snapshot it may come from, a formatted flag, its partitions and its size. The "@class"
 * property holds the type id, which AttachedVolumeTypeIdResolver turns into the concrete subclass.
 * When the property is absent, LinuxAttachedVolume is used. Subclasses decide how addPartition
 * records partitions in the shared list, and getLastPartition reads the newest entry back.
 * toString renders the object as JSON through the shared Serializer.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.lorbezo.platform.Serializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME, // Includes a logical name identifying class type
        include = JsonTypeInfo.As.PROPERTY, // Inserts class as an property
        property = "@class", // Name of the JSON property
        defaultImpl = LinuxAttachedVolume.class) // Used when @class is absent
@JsonTypeIdResolver(AttachedVolumeTypeIdResolver.class)
public abstract class AttachedVolume {

    @JsonProperty("snapshot")
    private String mNullableSnapshotId;

    @JsonProperty("volumeId")
    private String mVolumeId;

    @JsonProperty("deviceName")
    protected String mDeviceName;

    /**
     * Starts true only when the volume was created from a snapshot, and is otherwise set by
     * markFormatted; nothing here sets it back to false.
     */
    @JsonProperty("initialized")
    private boolean mIsInitialized;

    /**
     * Kept in insertion order so that the last element is the newest partition; subclasses append
     * to it directly.
     */
    @JsonProperty("partitions")
    protected List<String> mPartitions = new ArrayList<>();

    @JsonProperty("size")
    protected long mSize;

    protected AttachedVolume() {
        //for jackson only
    }

    public AttachedVolume(String deviceName, String volumeId) {
        // Chains to the full constructor with no snapshot and size 0, so the volume starts
        // unformatted.
        this(null, deviceName, volumeId);
    }

    public AttachedVolume(String snapshotId, String deviceName, String volumeId) {
        this(snapshotId, deviceName, volumeId, 0);
    }

    /**
     * A blank device name or volume id throws IllegalArgumentException, while the snapshot may be
     * null. For example, ("s1", "/dev/x", "v1", 0) gives a formatted volume, and (null, "/dev/x",
     * "v1", 0) gives an unformatted one.
     */
    public AttachedVolume(String snapshotId, String devName, String volumeId, long storageSize) {
        if (StringUtils.isBlank(devName)) {
            throw new IllegalArgumentException("deviceName is required");
        }

        if (StringUtils.isBlank(volumeId)) {
            throw new IllegalArgumentException("volume id is required");
        }

        this.mNullableSnapshotId = snapshotId;
        this.mVolumeId = volumeId;
        this.mDeviceName = devName;
        // A blank snapshot id such as "  " counts the same as null, so the volume starts
        // unformatted.
        this.mIsInitialized = StringUtils.isNotBlank(snapshotId);
        this.mSize = storageSize;
    }


    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * A null stored snapshot never matches, even when the argument is also null.
     */
    public boolean isBasedOffOfSnapshot(String snapshotId) {
        return mNullableSnapshotId != null && mNullableSnapshotId.equals(snapshotId);
    }

    public String getVolumeId() {
        return mVolumeId;
    }

    /**
     * Changes the device name in place and returns the same object; the device name is part of
     * equals and hashCode, so this must not be called on an instance held in a hash-based
     * collection.
     */
    public AttachedVolume withDeviceNameSuffix(String suffix) {
        mDeviceName += suffix;
        return this;
    }

    public boolean isFormatted() {
        return mIsInitialized;
    }

    public long getStorageSize() {
        return mSize;
    }

    /**
     * One-way: it also changes equality, because the flag is compared in equals.
     */
    public AttachedVolume markFormatted() {
        mIsInitialized = true;
        return this;
    }

    public abstract boolean addPartition(long partitionSize);

    /**
     * @return the last recorded partition, if any.
     */
    public Optional<String> getLastPartition() {
        if (!mPartitions.isEmpty()) {
            return Optional.of(mPartitions.get(mPartitions.size() - 1));
        }
        else {
            return Optional.empty();
        }
    }

    @Override
    public String toString() {
        try {
            // A serialization failure is rethrown as IllegalStateException, so toString can throw
            // instead of returning text.
            return Serializer.INSTANCE.writeValueAsString(this);
        }
        catch (JsonProcessingException e) {
            // this should never happen on valid mount map volume object.
            throw new IllegalStateException("should never happen", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AttachedVolume that = (AttachedVolume) o;
        // Partitions and size are left out, so two volumes that differ only in those fields are
        // equal. The getClass() check keeps volumes of different subclasses apart even when their
        // fields match.
        return Objects.equals(mIsInitialized, that.mIsInitialized) &&
               Objects.equals(mNullableSnapshotId, that.mNullableSnapshotId) &&
               Objects.equals(mDeviceName, that.mDeviceName) &&
               Objects.equals(mVolumeId, that.mVolumeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNullableSnapshotId, mVolumeId, mDeviceName, mIsInitialized);
    }

}
