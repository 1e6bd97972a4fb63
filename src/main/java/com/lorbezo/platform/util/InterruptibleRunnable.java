/*
 * A no-result task whose body is allowed to throw InterruptedException.
 */
package com.lorbezo.platform.util;

public interface InterruptibleRunnable {
    void run() throws InterruptedException;
}
