/*
 * Holds free and total storage amounts, both serialized as JSON numbers. Only the annotated fields
 * are mapped, because auto-detection is off.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class StorageInfo extends ApiModel {

    @JsonProperty("freeStorageGb")
    private double mFreeStorageGb;

    @JsonProperty("totalStorageGb")
    private double mTotalStorageGb;

    /**
     * Used by Jackson to build instances from JSON.
     */
    private StorageInfo() { }

    /**
     *
     * @return free storage in GiB
     */
    public double getFreeStorage() {
        return mFreeStorageGb;
    }

    /**
     *
     * @return storage cap in GiB
     */
    public double getTotalStorage( ) {
        return mTotalStorageGb;
    }

    /**
     * The argument order is free first, then total. Values are stored as given, with no check that
     * free is at most total.
     */
    public StorageInfo(double freeStorage, double totalStorage) {
        this.mFreeStorageGb = freeStorage;
        this.mTotalStorageGb = totalStorage;
    }
}
