/*
 * Carries the SLF4J MDC of the thread that builds a task over to whichever thread later calls it:
 * the constructor snapshots the MDC, and call() runs the wrapped task under that snapshot through
 * a LoggingContext, restoring the caller's own MDC afterwards even when the task throws.
 */
package com.lorbezo.platform.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.slf4j.MDC;

public class LoggingAwareCallable<T> implements Callable<T> {

    private final Callable<T> mCallable;
    private final Map<String, String> mLoggingContext;

    public LoggingAwareCallable(Callable<T> callable) {
        // Snapshot taken now, on the constructing thread, not when call() runs.
        mLoggingContext = MDC.getCopyOfContextMap();
        mCallable = callable;
    }

    /**
     * Throws NullPointerException for a null collection or any null element; every task gets the
     * MDC that is current during this call.
     */
    public static <T> Collection<? extends Callable<T>> wrap(Collection<? extends Callable<T>> tasks) {
        if (tasks == null) {
            throw new NullPointerException();
        } else {
            List<Callable<T>> wrapped = new ArrayList<>();
            for (Callable<T> callable : tasks) {
                Objects.requireNonNull(callable);
                wrapped.add(new LoggingAwareCallable<>(callable));
            }
            return wrapped;
        }
    }

    @Override
    public T call() throws Exception {
        final LoggingContext nestedContext = new LoggingContext(mLoggingContext);
        try {
            return mCallable.call();
        } finally {
            IOUtils.closeQuietly(nestedContext);
        }
    }
}
