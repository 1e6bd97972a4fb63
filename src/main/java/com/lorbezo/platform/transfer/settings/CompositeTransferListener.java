/*
 * Fans each transfer event out first to the listener registered for the event's backend type, then
 * to every global listener. Both collections are fixed at construction. Each of the four callbacks
 * rebuilds the same ordered sequence for every event. A listener that throws stops delivery to the
 * listeners after it.
 */
package com.lorbezo.platform.transfer.settings;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.lorbezo.platform.transfer.events.TransferEvent;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.models.BackendType;

import java.util.Arrays;

public class CompositeTransferListener implements TransferListener {

    /**
     * Holds at most one listener per backend type; events of an unmapped type reach only the
     * global listeners.
     */
    private final ImmutableMap<BackendType, TransferListener> mTypedListeners;
    private final ImmutableCollection<TransferListener> mGlobalListeners;

    public CompositeTransferListener(ImmutableMap<BackendType, TransferListener> typedListeners, ImmutableList<TransferListener> globalListeners) {
        mTypedListeners = typedListeners;
        mGlobalListeners = globalListeners;
    }

    @Override
    public void uploadStarted(TransferEvent event) {
        for (TransferListener child : getListeners(event)) {
            child.uploadStarted(event);
        }
    }

    @Override
    public void uploadFinished(TransferEvent event) {
        for (TransferListener child : getListeners(event)) {
            child.uploadFinished(event);
        }
    }

    @Override
    public void downloadStarted(TransferEvent event) {
        for (TransferListener child : getListeners(event)) {
            child.downloadStarted(event);
        }
    }

    @Override
    public void downloadFinished(TransferEvent event) {
        for (TransferListener child : getListeners(event)) {
            child.downloadFinished(event);
        }
    }

    private Iterable<TransferListener> getListeners(TransferEvent event) {
        // A missing entry falls back to the no-op listener, so the concatenated sequence needs no
        // null handling.
        TransferListener typedListener = mTypedListeners.get(event.getBackendType());
        if (typedListener == null) {
            typedListener = TransferListener.NOOP;
        }
        // A lazy concatenation with the typed listener first. For example, typed listener T and
        // globals G1, G2 are called in the order T, G1, G2.
        return Iterables.concat(Arrays.asList(typedListener), mGlobalListeners);
    }
}
