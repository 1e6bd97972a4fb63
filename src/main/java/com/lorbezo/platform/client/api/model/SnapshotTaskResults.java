/*
 * Holds the result of a snapshot cluster task: a file id, plus the type tag "Snapshot" passed to
 * ClusterTaskResults.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class SnapshotTaskResults extends ClusterTaskResults {
    public static final String TYPE = "Snapshot";
    @JsonProperty("file")
    private Id mFileId;

    private SnapshotTaskResults() {
        super(TYPE);
    }

    public SnapshotTaskResults(String fileId) {
        // Chaining to the private constructor sets the type before the file id is wrapped in an
        // Id.
        this();
        this.mFileId = new Id(fileId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SnapshotTaskResults)) return false;
        // The fields held by ClusterTaskResults must also match before the file ids are compared.
        if (!super.equals(o)) return false;
        SnapshotTaskResults that = (SnapshotTaskResults) o;
        return Objects.equals(this.mFileId, that.mFileId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.mFileId);
    }

    @Override
    public String toString() {
        return toJson();
    }

}
