/*
 * Gives one fixed URL-encoding answer for every backend type, ignoring the type passed in.
 */
package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.models.BackendType;

public class SimpleFilePathEncodingSettings implements FilePathEncodingSettings {

    private final boolean mUrlEncodeFilePaths;

    /**
     * Defaults to no URL encoding, which is also the fallback CompositeFilePathEncodingSettings
     * uses for unknown backend types.
     */
    public SimpleFilePathEncodingSettings() {

        this(false);
    }

    public SimpleFilePathEncodingSettings(boolean urlEncodeFilePaths) {
        mUrlEncodeFilePaths = urlEncodeFilePaths;
    }

    @Override
    public boolean shouldUrlEncodeFilePaths(BackendType backendType) {

        return mUrlEncodeFilePaths;
    }

    @Override
    public String toString() {
        return "SimpleFilePathEncodingSettings{" +
                "mUrlEncodeFilePaths=" + mUrlEncodeFilePaths +
                '}';
    }
}
