/*
 * Combines several per-backend transfer settings into one builder-style settings object. Shared
 * options set here are copied into every registered delegate and are also stored through the
 * superclass, so backends added later with withBackendSettings receive them as well. Part-size and
 * path-encoding settings are assembled per backend into composite lookups. The backend client is a
 * dynamic backend built from each delegate's factory. Listeners are split into per-type listeners
 * and global ones, which getTransferListener then combines.
 */
package com.lorbezo.platform.transfer.settings;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.proxy.ProxyCredentials;
import com.lorbezo.platform.transfer.RetryStrategy;
import com.lorbezo.platform.transfer.backend.DynamicStorageBackend;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.streams.CipherStreamProvider;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CompositeTransferSettings extends TransferManagerSettings<CompositeTransferSettings> {

    /**
     * Delegates keyed by backend type. The map is mutable so that backends can be added after
     * construction, and each shared setter replaces a delegate with the object that the delegate's
     * own setter returns.
     */
    private final Map<BackendType, TransferManagerSettings<?>> mDelegateSettings = new HashMap<>();
    /**
     * Each backend's own listener, captured before any shared listener is handed to that delegate.
     */
    private final Map<BackendType, TransferListener> mListenersByType;
    /**
     * Listeners passed to withTransferListener. They are kept as a builder so that each
     * getTransferListener call builds a list of all listeners added so far.
     */
    private final ImmutableList.Builder<TransferListener> mGlobalListeners;

    public CompositeTransferSettings() {
        this(Collections.emptyMap());
    }

    /**
     * ImmutableMap.of rejects duplicate keys, so passing the same backend type twice throws
     * IllegalArgumentException.
     */
    public CompositeTransferSettings(BackendType type1, TransferManagerSettings<?> settings1, BackendType type2, TransferManagerSettings<?> settings2) {
        this(ImmutableMap.of(type1, settings1, type2, settings2));
    }

    public CompositeTransferSettings(Map<BackendType, TransferManagerSettings<?>> delegateSettings) {
        this.mDelegateSettings.putAll(delegateSettings);
        mListenersByType = new HashMap<>();
        mGlobalListeners = ImmutableList.builder();

        // Unlike withBackendSettings, the constructor stores delegates without applying this
        // object's shared options to them.
        for (Map.Entry<BackendType, TransferManagerSettings<?>> entry : delegateSettings.entrySet()) {
            mListenersByType.put(entry.getKey(), entry.getValue().getTransferListener());
        }
    }

    public CompositeTransferSettings withBackendSettings(BackendType type, TransferManagerSettings<?> settings) {

        // The delegate's listener is read before the chained calls below hand it this object's
        // listener, so the backend-specific listener stays available for per-type routing.
        mListenersByType.put(type, settings.getTransferListener());
        // Shared options already set on this object are pushed into the new delegate here, so an
        // option set before the backend was added still reaches it.
        mDelegateSettings.put(type, settings
                .withTransferThreads(mTransferThreads)
                .withFileUploadThreads(mFileUploadThreads)
                .withFileDownloadThreads(mFileDownloadThreads)
                .withProxyCredentials(mProxyCreds)
                .withTransferListener(mTransferListener)
                .withRetryStrategy(mRetryStrategy)
                .withCipherStreamProvider(mCipherProvider)
                .withTempDirectory(mTempDirectory));

        return this;
    }

    @Override
    public CompositeTransferSettings withFileUploadThreads(int fileUploadThreads) {
        // Replacing the value of an existing key is not a structural change to a HashMap, so
        // updating entries while iterating its key set does not fail. The same holds for every
        // shared setter below.
        for (BackendType type : mDelegateSettings.keySet()) {
            mDelegateSettings.put(type, mDelegateSettings.get(type).withFileUploadThreads(fileUploadThreads));
        }
        return super.withFileUploadThreads(fileUploadThreads);
    }

    @Override
    public CompositeTransferSettings withFileDownloadThreads(int fileDownloadThreads) {
        for (BackendType type : mDelegateSettings.keySet()) {
            mDelegateSettings.put(type, mDelegateSettings.get(type).withFileDownloadThreads(fileDownloadThreads));
        }
        return super.withFileDownloadThreads(fileDownloadThreads);
    }

    @Override
    public CompositeTransferSettings withTransferThreads(int transferThreads) {
        for (BackendType type : mDelegateSettings.keySet()) {
            mDelegateSettings.put(type, mDelegateSettings.get(type).withTransferThreads(transferThreads));
        }
        return super.withTransferThreads(transferThreads);
    }

    @Override
    public CompositeTransferSettings withTempDirectory(File tempDirectory) {
        for (BackendType type : mDelegateSettings.keySet()) {
            mDelegateSettings.put(type, mDelegateSettings.get(type).withTempDirectory(tempDirectory));
        }
        return super.withTempDirectory(tempDirectory);
    }

    @Override
    public CompositeTransferSettings withCipherStreamProvider(CipherStreamProvider streamProvider) {
        for (BackendType type : mDelegateSettings.keySet()) {
            mDelegateSettings.put(type, mDelegateSettings.get(type).withCipherStreamProvider(streamProvider));
        }
        return super.withCipherStreamProvider(streamProvider);
    }

    @Override
    public CompositeTransferSettings withTransferListener(TransferListener listener) {
        // Shared listeners are collected as global listeners rather than pushed into delegates, so
        // they run alongside each backend's own listener instead of replacing it.
        mGlobalListeners.add(listener);
        return this;
    }

    @Override
    public CompositeTransferSettings withProxyCredentials(ProxyCredentials proxyCreds) {
        for (BackendType type : mDelegateSettings.keySet()) {
            mDelegateSettings.put(type, mDelegateSettings.get(type).withProxyCredentials(proxyCreds));
        }
        return super.withProxyCredentials(proxyCreds);
    }

    @Override
    public CompositeTransferSettings withRetryStrategy(RetryStrategy retryStrategy) {
        for (BackendType type : mDelegateSettings.keySet()) {
            mDelegateSettings.put(type, mDelegateSettings.get(type).withRetryStrategy(retryStrategy));
        }
        return super.withRetryStrategy(retryStrategy);
    }

    @Override
    public PartSettings getUploadPartSettings() {

        // Builds a snapshot: backends added after this call are missing from the returned
        // composite, and asking it about one of them throws.
        ImmutableMap.Builder<BackendType, PartSettings> partSettings = ImmutableMap.builder();

        for (BackendType type : mDelegateSettings.keySet()) {
            partSettings.put(type, mDelegateSettings.get(type).getUploadPartSettings());
        }

        return new CompositePartSettings(partSettings.build());
    }

    @Override
    public PartSettings getDownloadPartSettings() {

        ImmutableMap.Builder<BackendType, PartSettings> partSettings = ImmutableMap.builder();

        for (BackendType type : mDelegateSettings.keySet()) {
            partSettings.put(type, mDelegateSettings.get(type).getDownloadPartSettings());
        }

        return new CompositePartSettings(partSettings.build());
    }

    /**
     * Maps each backend to its own encoding setting. Types missing from the map fall back to no
     * URL encoding in CompositeFilePathEncodingSettings.
     */
    @Override
    public FilePathEncodingSettings getFilePathEncodingSettings() {

        ImmutableMap.Builder<BackendType, FilePathEncodingSettings> filePathSettings = ImmutableMap.builder();

        for (BackendType type : mDelegateSettings.keySet()) {
            filePathSettings.put(type, mDelegateSettings.get(type).getFilePathEncodingSettings());
        }

        return new CompositeFilePathEncodingSettings(filePathSettings.build());
    }

    @Override
    public StorageBackend doCreateBackendClient() {

        // Each delegate is validated before its factory is collected, so any validation failure
        // surfaces here, before the dynamic backend is built.
        Map<BackendType, StorageBackendFactory<?>> factories = new HashMap<>();

        for (Map.Entry<BackendType, TransferManagerSettings<?>> entry : mDelegateSettings.entrySet()) {
            entry.getValue().doValidate();
            factories.put(entry.getKey(), entry.getValue().mStorageBackendFactory);
        }

        return new DynamicStorageBackend(factories);
    }

    @Override
    public CompositeTransferListener getTransferListener() {
        // Copies the per-type listeners at call time, so a backend added later needs a new call
        // before its listener takes effect.
        return new CompositeTransferListener(ImmutableMap.copyOf(mListenersByType), mGlobalListeners.build());
    }

    @Override
    protected void doValidate() {

        for (TransferManagerSettings<?> settings : mDelegateSettings.values()) {
            settings.validate();
        }
    }
}
