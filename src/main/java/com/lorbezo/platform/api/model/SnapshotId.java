/*
 * Holds a snapshot id as a platform entity. Automatic detection is off, so Jackson reads and
 * writes only the snapshotId field, and the private no-argument constructor lets Jackson create an
 * instance before filling that field.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class SnapshotId implements Entity {

    @JsonProperty("snapshotId")
    private String mSnapshotId;

    private SnapshotId() {
    }

    public SnapshotId(String snapshotId) {
        mSnapshotId = snapshotId;
    }
}
