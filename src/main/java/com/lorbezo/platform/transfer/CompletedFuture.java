/*
 * A Future that is done from the moment it is created. get returns the stored value at once and
 * ignores any timeout.
 */
package com.lorbezo.platform.transfer;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future whose value is already known.
 */
public class CompletedFuture<T> implements Future<T> {
    private final T mValue;

    public CompletedFuture(T value) {
        mValue = value;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Nothing is left to cancel, so cancel reports false and isCancelled stays false.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return mValue;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        return mValue;
    }
}
