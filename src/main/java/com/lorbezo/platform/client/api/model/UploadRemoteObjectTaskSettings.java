/*
 * Jackson model for the settings of an UploadRemoteObject cluster task, registered under that type
 * name for polymorphic serialisation. The public constructor requires a run, a path and a storage
 * key. The task id is not set by any constructor and is only filled when the object is read from
 * JSON. Equality and hashing cover all four fields and match on the exact class.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * A model for the settings of the task for creating a remote object (a generic file) on a Rescale
 * cluster.
 */
@JsonTypeName("UploadRemoteObject")
public class UploadRemoteObjectTaskSettings extends ClusterTaskSettings {

    static final String TASK_NAME = "UploadRemoteObject";

    /**
     * No constructor sets this, so it stays null until Jackson reads an "id" from JSON.
     */
    @JsonProperty("id")
    private String mTaskId;

    @JsonProperty("run")
    private RunReference mRun;

    @JsonProperty("path")
    protected String mPath;

    @JsonProperty("key")
    protected String mKey;

    @SuppressWarnings("unused") // Needed for Jackson
    private UploadRemoteObjectTaskSettings() {
    }

    /**
     * Constructor.
     *
     * @param run The reference to the run.
     * @param path The path of the saved object.
     * @param key The storage key.
     */
    public UploadRemoteObjectTaskSettings(RunReference run,
                                          String path,
                                          String key) {
        super();
        // Each argument is null-checked here, so a missing run, path or key throws a
        // NullPointerException at construction.
        mRun = Objects.requireNonNull(run);
        mPath = Objects.requireNonNull(path);
        mKey = Objects.requireNonNull(key);
    }

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("mTaskId", mTaskId)
                .add("mRun", mRun)
                .add("mPath", mPath)
                .add("mKey", mKey)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so a subclass instance never equals an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        UploadRemoteObjectTaskSettings settings = (UploadRemoteObjectTaskSettings) o;

        if (mTaskId != null ? !mTaskId.equals(settings.mTaskId) : settings.mTaskId != null)
            return false;
        if (mRun != null ? !mRun.equals(settings.mRun) : settings.mRun != null) return false;
        if (mPath != null ? !mPath.equals(settings.mPath) : settings.mPath != null) return false;
        return mKey != null ? mKey.equals(settings.mKey) : settings.mKey == null;

    }

    /**
     * Folds the four fields in the same order as equals with the 31 multiplier, treating a null
     * field as 0.
     */
    @Override
    public int hashCode() {
        int result = mTaskId != null ? mTaskId.hashCode() : 0;
        result = 31 * result + (mRun != null ? mRun.hashCode() : 0);
        result = 31 * result + (mPath != null ? mPath.hashCode() : 0);
        result = 31 * result + (mKey != null ? mKey.hashCode() : 0);
        return result;
    }
}
