/*
 * Describes an installation read from JSON: an id, a command, the input files it needs, a volume
 * size and a mount point. Only getters are exposed, with the input files as a read-only view, and
 * equals and hashCode cover all five fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Collections;

public final class Installation extends ApiModel {
    @JsonProperty("id")
    private String mId;
    @JsonProperty("command")
    private String mCommand;
    /**
     * Starts as an empty list so the getter, equals and hashCode still work when the JSON omits
     * inputFiles.
     */
    @JsonProperty("inputFiles")
    private Collection<InputFile> mInputFiles = Collections.emptyList();
    @JsonProperty("volumeSize")
    private int mVolumeSize;
    @JsonProperty("mountPoint")
    private String mMountPoint;

    private Installation() {
    }

    public String getId() {
        return mId;
    }

    public String getCommand() {
        return mCommand;
    }

    public Collection<InputFile> getInputFiles() {
        // Wraps the collection so callers cannot change it, though the view still reflects the
        // backing collection.
        return Collections.unmodifiableCollection(mInputFiles);
    }

    public int getVolumeSize() {
        return mVolumeSize;
    }

    public String getMountPoint() {
        return mMountPoint;
    }

    @Override
    public String toString() {
        return "Installation{" +
            "mId='" + mId + '\'' +
            ", mCommand='" + mCommand + '\'' +
            ", mInputFiles=" + mInputFiles +
            ", mVolumeSize=" + mVolumeSize +
            ", mMountPoint='" + mMountPoint + '\'' +
            '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Installation that = (Installation) o;

        if (mVolumeSize != that.mVolumeSize) return false;
        // Unlike the nullable fields, mId is dereferenced directly, so equals and hashCode need
        // this object to carry an id.
        if (!mId.equals(that.mId)) return false;
        if (mCommand != null ? !mCommand.equals(that.mCommand) : that.mCommand != null)
            return false;
        if (!mInputFiles.equals(that.mInputFiles)) return false;
        //noinspection RedundantIfStatement
        if (mMountPoint != null ? !mMountPoint.equals(that.mMountPoint) : that.mMountPoint != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the id's hash and folds in each field with multiplier 31; for example, an id
        // hash of 5 and a null command give 5*31+0=155 before the input files are added.
        int result = mId.hashCode();
        result = 31 * result + (mCommand != null ? mCommand.hashCode() : 0);
        result = 31 * result + mInputFiles.hashCode();
        result = 31 * result + mVolumeSize;
        result = 31 * result + (mMountPoint != null ? mMountPoint.hashCode() : 0);
        return result;
    }
}
