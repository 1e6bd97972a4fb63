package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.models.BackendType;

/**
 * Configuration for how to break up storage backend uploads/downloads into parts
 *
 */
public interface PartSettings {

    void validate();

    long getMinPartSize(BackendType backendType);

    /**
     * Boxed so that null can mean this limit is not set.
     */
    Long getMaxPartSize(BackendType backendType);

    Integer getMaxNumParts(BackendType backendType);
}
