/*
 * A cluster definition for mountable storage. Its storageSize field is reported as the scratch
 * space per instance.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MountableStorageDefinition extends ClusterDefinition {

    @JsonProperty("storageSize")
    private long mStorageSize;

    @Override
    public long getScratchSpacePerInstance() {
        return mStorageSize;
    }
}
