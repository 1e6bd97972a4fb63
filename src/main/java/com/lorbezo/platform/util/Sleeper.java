/*
 * Sleeping behind an interface so callers can be handed another implementation. THREAD_SLEEP calls
 * Thread.sleep.
 */
package com.lorbezo.platform.util;

public interface Sleeper {
    void sleep(long millis) throws InterruptedException;

    Sleeper THREAD_SLEEP = new Sleeper() {
        public void sleep(long millis) throws InterruptedException {
            Thread.sleep(millis);
        }
    };
}
