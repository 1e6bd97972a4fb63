/*
 * A boolean-returning callback whose body is allowed to throw InterruptedException.
 */
package com.lorbezo.platform.util;

public interface InterruptibleBooleanSupplier {
    boolean getAsBoolean() throws InterruptedException;
}
