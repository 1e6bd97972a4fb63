/*
 * Reports the part-size limits for a given backend type and checks that those limits are
 * consistent.
 */
package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.models.BackendType;

import java.util.Optional;

public interface PartSettings {

    void validate();

    long getMinPartSize(BackendType backendType);

    Optional<Long> getMaxPartSize(BackendType backendType);

    Optional<Integer> getMaxNumParts(BackendType backendType);

}
