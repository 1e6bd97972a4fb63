/*
 * Runnable form of LoggingAwareCallable: snapshots the MDC when constructed, runs the wrapped task
 * under that snapshot via LoggingContext, then restores the running thread's previous MDC in the
 * finally block.
 */
package com.lorbezo.platform.logging;

import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.MDC;

public class LoggingAwareRunnable implements Runnable {
    private final Runnable mRunnable;
    private final Map<String, String> mCurrentContext;

    public LoggingAwareRunnable(Runnable runnable) {
        mRunnable = runnable;
        mCurrentContext = MDC.getCopyOfContextMap();
    }

    @Override
    public void run() {
        final LoggingContext nestedContext = new LoggingContext(mCurrentContext);
        try {
            mRunnable.run();
        } finally {
            IOUtils.closeQuietly(nestedContext);
        }
    }
}
