/*
 * Routes part-size queries to one child PartSettings per backend type, chosen by the backend type
 * passed to each getter. This lets each backend keep its own limits behind a single PartSettings.
 */
package com.lorbezo.platform.transfer.settings;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.models.BackendType;

public class CompositePartSettings implements PartSettings {

    private final ImmutableMap<BackendType, PartSettings> mChildSettings;

    public CompositePartSettings(ImmutableMap<BackendType, PartSettings> childSettings) {
        mChildSettings = childSettings;
    }

    @Override
    public void validate() {
        // Validates every child, even ones that no query may reach; the first child that throws
        // ends the loop, and its exception propagates.
        for (PartSettings settings : mChildSettings.values()) {
            settings.validate();
        }
    }

    @Override
    public long getMinPartSize(BackendType backendType) {
        return getSettings(backendType).getMinPartSize(backendType);
    }

    @Override
    public Long getMaxPartSize(BackendType backendType) {
        return getSettings(backendType).getMaxPartSize(backendType);
    }

    @Override
    public Integer getMaxNumParts(BackendType backendType) {
        return getSettings(backendType).getMaxNumParts(backendType);
    }

    private PartSettings getSettings(BackendType backendType) {
        // An unmapped backend type fails fast here with IllegalArgumentException, rather than a
        // null from the map causing a NullPointerException on the next call.
        if (!mChildSettings.containsKey(backendType)) {
            throw new IllegalArgumentException("Unsupported backend type " + backendType);
        }
        return mChildSettings.get(backendType);
    }
}
