/*
 * Aggregates one TransferManagerSettings per backend type behind a single settings object. Shared
 * setters for threads, temp directory, proxy credentials, retry strategy and cipher provider are
 * pushed into every registered delegate and also handed to the base class. withBackendSettings
 * copies this object's current values onto a newly added delegate. Listeners are gathered into a
 * CompositeTransferListener. When the backend is built, each delegate's part settings are merged
 * into a CompositePartSettings, and each delegate's backend factory is collected into a
 * DynamicStorageBackend keyed by backend type.
 */
package com.lorbezo.platform.transfer.settings;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.ProxyCredentials;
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

/**
 * Class to specify settings for multiple different delegate clients, but aggregrate them into a single instce
 * of TransferManager
 *
 */
public class CompositeTransferSettings extends TransferManagerSettings<CompositeTransferSettings> {

    /**
     * A mutable map whose values are replaced entry by entry as setters return updated delegates;
     * its keys are the backend types the built backend can serve.
     */
    private final Map<BackendType, TransferManagerSettings<?>> mDelegateSettings;
    /**
     * Holds each delegate's own listener, captured when the delegate is added; it becomes the
     * typed listener for that backend type.
     */
    private final Map<BackendType, TransferListener> mListenersByType;
    /**
     * Accumulates the listeners from withTransferListener in call order; they receive events of
     * every backend type.
     */
    private final ImmutableList.Builder<TransferListener> mGlobalListeners;

    /**
     * Starts with no delegates, so backends must then be added with withBackendSettings.
     */
    public CompositeTransferSettings() {
        this(Collections.<BackendType, TransferManagerSettings<?>>emptyMap());
    }

    /**
     * ImmutableMap.of rejects duplicate keys, so passing the same backend type twice throws
     * IllegalArgumentException.
     */
    public CompositeTransferSettings(BackendType backendType1, TransferManagerSettings<?> backendSettings1,
                                     BackendType backendType2, TransferManagerSettings<?> backendSettings2) {
        this(ImmutableMap.<BackendType, TransferManagerSettings<?>>of(
                backendType1, backendSettings1,
                backendType2, backendSettings2));
    }

    public CompositeTransferSettings(BackendType backendType1, TransferManagerSettings<?> backendSettings1,
                                     BackendType backendType2, TransferManagerSettings<?> backendSettings2,
                                     BackendType backendType3, TransferManagerSettings<?> backendSettings3) {
        this(ImmutableMap.<BackendType, TransferManagerSettings<?>>of(
                backendType1, backendSettings1,
                backendType2, backendSettings2,
                backendType3, backendSettings3));
    }

    public CompositeTransferSettings(BackendType backendType1, TransferManagerSettings<?> backendSettings1,
                                     BackendType backendType2, TransferManagerSettings<?> backendSettings2,
                                     BackendType backendType3, TransferManagerSettings<?> backendSettings3,
                                     BackendType backendType4, TransferManagerSettings<?> backendSettings4) {
        this(ImmutableMap.<BackendType, TransferManagerSettings<?>>of(
                backendType1, backendSettings1,
                backendType2, backendSettings2,
                backendType3, backendSettings3,
                backendType4, backendSettings4));
    }

    /**
     * Copies the entries into a new HashMap, so later setters never write into the caller's map,
     * which may be immutable.
     */
    public CompositeTransferSettings(Map<BackendType, TransferManagerSettings<?>> delegateSettings) {
        mDelegateSettings = new HashMap<>();
        mDelegateSettings.putAll(delegateSettings);

        mListenersByType = new HashMap<>();
        mGlobalListeners = ImmutableList.builder();
        // Reads each delegate's listener straight from the argument and registers it as the typed
        // listener for its key.
        for (Map.Entry<BackendType, TransferManagerSettings<?>> entry : delegateSettings.entrySet()) {
            mListenersByType.put(entry.getKey(), entry.getValue().getTransferListener());
        }
    }

    /**
     * Registers or replaces the delegate for a backend type, after applying this object's current
     * shared values to it.
     */
    public CompositeTransferSettings withBackendSettings(BackendType backendType, TransferManagerSettings<?> settings) {
        // Runs before the chain below calls withTransferListener, so the delegate's own listener
        // is what gets routed by backend type.
        mListenersByType.put(backendType, settings.getTransferListener());
        // Stores the value the setter chain returns, the same way each shared setter below stores
        // the value returned for each delegate.
        mDelegateSettings.put(backendType, settings
                .withTransferThreads(mTransferThreads)
                .withFileUploadThreads(mFileUploadThreads)
                .withFileDownloadThreads(mFileDownloadThreads)
                .withProxyCredentials(mProxyCreds)
                .withTransferListener(mTransferListener)
                .withRetryStrategy(mRetryStrategy)
                .withCipherStreamProvider(mCipherProvider)
                .withTempDirectory(mTempDirectory)
        );
        return this;
    }

    @Override
    public CompositeTransferSettings withFileUploadThreads(int fileUploadThreads) {
        // Only values are replaced for keys already present, which is not a structural change to
        // the HashMap, so calling put while iterating its key set is allowed.
        for (BackendType backendType : mDelegateSettings.keySet()) {
            mDelegateSettings.put(backendType, mDelegateSettings.get(backendType).withFileUploadThreads(fileUploadThreads));
        }
        // The value is also handed to the base class, so this object's own settings carry it too.
        return super.withFileUploadThreads(fileUploadThreads);
    }

    @Override
    public CompositeTransferSettings withFileDownloadThreads(int fileDownloadThreads) {
        for (BackendType backendType : mDelegateSettings.keySet()) {
            mDelegateSettings.put(backendType, mDelegateSettings.get(backendType).withFileDownloadThreads(fileDownloadThreads));
        }
        return super.withFileDownloadThreads(fileDownloadThreads);
    }

    @Override
    public CompositeTransferSettings withTransferThreads(int transferThreads) {
        for (BackendType backendType : mDelegateSettings.keySet()) {
            mDelegateSettings.put(backendType, mDelegateSettings.get(backendType).withTransferThreads(transferThreads));
        }
        return super.withTransferThreads(transferThreads);
    }

    @Override
    public CompositeTransferSettings withTempDirectory(File tempDirectory) {
        for (BackendType backendType : mDelegateSettings.keySet()) {
            mDelegateSettings.put(backendType, mDelegateSettings.get(backendType).withTempDirectory(tempDirectory));
        }
        return super.withTempDirectory(tempDirectory);
    }

    @Override
    public CompositeTransferSettings withCipherStreamProvider(CipherStreamProvider streamProvider) {
        for (BackendType backendType : mDelegateSettings.keySet()) {
            mDelegateSettings.put(backendType, mDelegateSettings.get(backendType).withCipherStreamProvider(streamProvider));
        }
        return super.withCipherStreamProvider(streamProvider);
    }

    /**
     * The listener is neither forwarded to delegates nor passed to the base setter; it is only
     * appended to the global list, so calling this twice registers two listeners.
     */
    @Override
    public CompositeTransferSettings withTransferListener(TransferListener listener) {
        mGlobalListeners.add(listener);
        return this;
    }

    @Override
    public CompositeTransferSettings withProxyCredentials(ProxyCredentials proxyCreds) {
        for (BackendType backendType : mDelegateSettings.keySet()) {
            mDelegateSettings.put(backendType, mDelegateSettings.get(backendType).withProxyCredentials(proxyCreds));
        }
        return super.withProxyCredentials(proxyCreds);
    }

    @Override
    public CompositeTransferSettings withRetryStrategy(RetryStrategy retryStrategy) {
        for (BackendType backendType : mDelegateSettings.keySet()) {
            mDelegateSettings.put(backendType, mDelegateSettings.get(backendType).withRetryStrategy(retryStrategy));
        }
        return super.withRetryStrategy(retryStrategy);
    }

    @Override
    public PartSettings getUploadPartSettings() {
        // The keys come from a map and are therefore unique, which ImmutableMap.Builder requires
        // when build is called.
        ImmutableMap.Builder<BackendType, PartSettings> partSettings = ImmutableMap.builder();
        for (BackendType backendType : mDelegateSettings.keySet()) {
            partSettings.put(backendType, mDelegateSettings.get(backendType).getUploadPartSettings());
        }
        // A query for a backend type with no delegate throws inside CompositePartSettings.
        return new CompositePartSettings(partSettings.build());
    }

    @Override
    public PartSettings getDownloadPartSettings() {
        ImmutableMap.Builder<BackendType, PartSettings> partSettings = ImmutableMap.builder();
        for (BackendType backendType : mDelegateSettings.keySet()) {
            partSettings.put(backendType, mDelegateSettings.get(backendType).getDownloadPartSettings());
        }
        return new CompositePartSettings(partSettings.build());
    }

    @Override
    public StorageBackend doCreateBackendClient() {
        Map<BackendType, StorageBackendFactory<?>> factories = new HashMap<>();
        for (Map.Entry<BackendType, TransferManagerSettings<?>> entry : mDelegateSettings.entrySet()) {
            // Each delegate is validated as its factory is collected, so an exception from any
            // doValidate stops creation before the DynamicStorageBackend exists.
            entry.getValue().doValidate();
            factories.put(entry.getKey(), entry.getValue().mStorageBackendFactory);
        }
        return new DynamicStorageBackend(factories);
    }

    @Override
    public CompositeTransferListener getTransferListener() {
        // Builds a new listener on every call from snapshots of the typed map and the global
        // builder, so listeners registered later don't reach a listener already returned.
        return new CompositeTransferListener(ImmutableMap.copyOf(mListenersByType), mGlobalListeners.build());
    }

    @Override
    protected void doValidate() {
        for (TransferManagerSettings<?> settings : mDelegateSettings.values()) {
            settings.validate();
        }
    }
}
