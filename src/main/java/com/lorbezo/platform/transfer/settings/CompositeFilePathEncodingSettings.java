/*
 * Answers the URL-encoding question per backend type from an immutable copy of the per-backend
 * settings.
 */
package com.lorbezo.platform.transfer.settings;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.models.BackendType;

import java.util.Map;

public class CompositeFilePathEncodingSettings implements FilePathEncodingSettings {

    private final ImmutableMap<BackendType, FilePathEncodingSettings> mDelegateSettings;

    public CompositeFilePathEncodingSettings(Map<BackendType, FilePathEncodingSettings> backendFileEncodingSettings) {

        mDelegateSettings = ImmutableMap.copyOf(backendFileEncodingSettings);
    }

    @Override
    public boolean shouldUrlEncodeFilePaths(BackendType backendType) {
        // A backend type with no entry falls back to a default SimpleFilePathEncodingSettings,
        // which answers false. That default is built on every call, even when the type is present,
        // because getOrDefault takes it as an argument.
        return mDelegateSettings.getOrDefault(backendType, new SimpleFilePathEncodingSettings()).shouldUrlEncodeFilePaths(backendType);
    }

    @Override
    public String toString() {
        return "CompositeFilePathEncodingSettings{" +
                "mDelegateSettings=" + mDelegateSettings +
                '}';
    }
}
