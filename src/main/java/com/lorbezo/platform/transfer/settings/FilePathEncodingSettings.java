/*
 * Tells whether file paths for a backend type should be URL-encoded.
 */
package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.models.BackendType;

public interface FilePathEncodingSettings {

    boolean shouldUrlEncodeFilePaths(BackendType backendType);
}
