/*
 * A base factory that builds storage backends and also acts as a TransferListener. createBackend
 * obtains credentials for the given settings. When the credentials are themselves listeners, it
 * registers them under the storage id. It then hands the credentials to the subclass's
 * doCreateBackend. Each event callback forwards only to the listener registered for the event's
 * storage id.
 */
package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.ProxyCredentials;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.events.TransferEvent;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.CredentialsFactory;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StorageBackendFactory<T> implements TransferListener {

    private static final Logger LOG = LoggerFactory.getLogger(StorageBackendFactory.class);

    private final CredentialsFactory<T> mCredentialsFactory;
    /**
     * A concurrent map, so createBackend can register while callbacks read; it is keyed by storage
     * id and holds one listener per id.
     */
    private final ConcurrentMap<StorageSettingsId, TransferListener> mListeners = new ConcurrentHashMap<>();
    protected final ProxyCredentials mProxyCredentials;

    public StorageBackendFactory(ProxyCredentials proxyCredentials, CredentialsFactory<T> credentialsFactory) {
        mCredentialsFactory = credentialsFactory;
        mProxyCredentials = proxyCredentials;
    }

    public StorageBackend createBackend(StorageSettings settings) {
        T creds = mCredentialsFactory.createCredentials(settings);
        // Credentials that aren't listeners are still used but not registered, so no listener is
        // added for that storage.
        if (creds instanceof TransferListener) {
            LOG.debug("Registering listener {} for storage {}", creds, settings.getId());
            // A later backend created for the same id replaces the earlier listener.
            mListeners.put(settings.getId(), (TransferListener) creds);
        }
        // Registration happens before doCreateBackend, so the listener stays registered even if
        // backend creation throws.
        return doCreateBackend(settings, creds);
    }

    protected abstract StorageBackend doCreateBackend(StorageSettings settings, T credentials);

    @Override
    public void uploadStarted(TransferEvent event) {
        // Events for a storage with no registered listener are ignored; the other three callbacks
        // use the same lookup.
        TransferListener listener = mListeners.get(event.getStorageId());
        if (listener != null) {
            listener.uploadStarted(event);
        }
    }

    @Override
    public void uploadFinished(TransferEvent event) {
        TransferListener listener = mListeners.get(event.getStorageId());
        if (listener != null) {
            listener.uploadFinished(event);
        }
    }

    @Override
    public void downloadStarted(TransferEvent event) {
        TransferListener listener = mListeners.get(event.getStorageId());
        if (listener != null) {
            listener.downloadStarted(event);
        }
    }

    @Override
    public void downloadFinished(TransferEvent event) {
        TransferListener listener = mListeners.get(event.getStorageId());
        if (listener != null) {
            listener.downloadFinished(event);
        }
    }
}
