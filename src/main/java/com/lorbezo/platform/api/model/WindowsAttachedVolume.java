/*
 * Extends the base attached-volume model with two optional JSON-mapped strings, a disk label and a
 * disk letter, which are set only through setters after construction. Partitioning is refused for
 * this type. Equality and hashing fold both strings into the parent's result, so two volumes match
 * only when the parent state and both strings agree.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WindowsAttachedVolume extends AttachedVolume
{
    @JsonProperty("diskLabel")
    private String mDiskLabel;

    @JsonProperty("diskLetter")
    private String mDiskLetter;

    private WindowsAttachedVolume()
    {
        super(); // Hidden constructor for JSON deserialization
    }

    public WindowsAttachedVolume(String snapshotId, String devName, String volumeId)
    {
        // Delegates with a storage size of zero when no size is given.
        this(snapshotId, devName, volumeId, 0);
    }

    public WindowsAttachedVolume(String snapshotId, String devName, String volumeId, long storageSize)
    {
        super(snapshotId, devName, volumeId, storageSize);
    }

    public String getDiskLabel()
    {
        return mDiskLabel;
    }

    public void setDiskLabel(String diskLabel)
    {
        mDiskLabel = diskLabel;
    }

    public String getDiskLetter()
    {
        return mDiskLetter;
    }

    public void setDiskLetter(String diskLetter)
    {
        mDiskLetter = diskLetter;
    }

    /**
     * Always throws, so the base partition operation cannot be used on this type.
     */
    @Override
    public boolean addPartition(long storageSize)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses an exact class comparison, so this type never equals a plain AttachedVolume or any
        // other subclass, even when the parent fields match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        WindowsAttachedVolume that = (WindowsAttachedVolume) o;

        if (mDiskLabel != null ? !mDiskLabel.equals(that.mDiskLabel) : that.mDiskLabel != null) return false;
        return mDiskLetter != null ? mDiskLetter.equals(that.mDiskLetter) : that.mDiskLetter == null;
    }

    @Override
    public int hashCode()
    {
        // Starts from the parent hash to stay consistent with equals, which also checks the parent
        // state first.
        int result = super.hashCode();
        result = 31 * result + (mDiskLabel != null ? mDiskLabel.hashCode() : 0);
        result = 31 * result + (mDiskLetter != null ? mDiskLetter.hashCode() : 0);
        return result;
    }

}
