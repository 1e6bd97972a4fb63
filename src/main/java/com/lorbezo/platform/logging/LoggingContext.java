/*
 * Temporarily replaces the current thread's MDC: the constructor saves the existing map and
 * installs the given one, and close() puts the saved map back, so close it on the creating thread.
 */
package com.lorbezo.platform.logging;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

import org.slf4j.MDC;

public class LoggingContext implements Closeable {
    private final Map<String, String> mNewContext;
    private final Map<String, String> mOrigContext;

    public LoggingContext(Map<String, String> context) {
        mNewContext = context;
        mOrigContext = MDC.getCopyOfContextMap();
        applyContext(mNewContext);
    }

    @Override
    public void close() throws IOException {
        applyContext(mOrigContext);
    }

    private void applyContext(Map<String, String> context) {
        // A null map, as from an empty snapshot, clears the MDC instead.
        if (context == null) {
            MDC.clear();
        } else {
            MDC.setContextMap(context);
        }
    }
}
