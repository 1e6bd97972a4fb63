/*
 * Read-only JSON model of a downloadable bundle: name, version, storage key, a relative
 * destination path, an export-control flag and a list of symlinks. Auto-detection is off, so only
 * the annotated fields bind. With just a private constructor and no setters, the values are filled
 * in by deserialization. Getters expose the values, and the symlinks come back as an unmodifiable
 * view.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class WrapperBundle implements Entity
{

    @JsonProperty("name")
    private String mName;

    @JsonProperty("version")
    private String mVersion;

    @JsonProperty("cloudStorageKey")
    private String mStorageKey;

    @JsonProperty("destinationRelativePath")
    private String mDestRelativePath;

    @JsonProperty("exportControlled")
    private boolean mExportControlled;

    @JsonProperty("symlinks")
    private Collection<WrapperSymlink> mSymlinks;

    private WrapperBundle()
    {
        // Starts as an empty immutable list, so a JSON object without "symlinks" yields an empty
        // collection rather than null.
        mSymlinks = List.of();
    }

    public String getName()
    {
        return mName;
    }

    public String getVersion()
    {
        return mVersion;
    }

    public String getStorageKey()
    {
        return mStorageKey;
    }

    /**
     * Returns the value bound from "destinationRelativePath", even though the getter name differs
     * from both the field and the key.
     */
    public String getDownloadDestination()
    {
        return mDestRelativePath;
    }

    public boolean isExportControlled()
    {
        return mExportControlled;
    }

    public Collection<WrapperSymlink> getSymlinks()
    {
        // Wraps the list in a read-only view so callers cannot change the bundle's symlinks
        // through it.
        return Collections.unmodifiableCollection(mSymlinks);
    }

    @Override
    public String toString()
    {
        return "WrapperBundle{" +
            "mName=" + mName +
            ", mVersion=" + mVersion +
            ", mStorageKey=" + mStorageKey +
            ", mDestRelativePath=" + mDestRelativePath +
            ", mExportControlled=" + mExportControlled +
            ", mSymlinks=" + mSymlinks +
            '}';
    }

}
