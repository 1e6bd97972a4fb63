/*
 * A value supplier whose body is allowed to throw InterruptedException.
 */
package com.lorbezo.platform.util;

public interface InterruptibleSupplier<T> {
    T get() throws InterruptedException;
}
