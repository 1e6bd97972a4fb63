package com.lorbezo.platform.executors;

import com.lorbezo.platform.logging.LoggingAwareRunnable;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * An ExecutorService that runs each task with the logging context (MDC) of the thread that handed it in.
 * Every submitted task reaches {@link #execute} and is wrapped there.
 */
public class LoggingAwareExecutorService extends AbstractExecutorService {
    /**
     * Only execute adds behavior; the lifecycle methods pass straight through to the delegate.
     */
    private final ExecutorService mDelegate;

    public LoggingAwareExecutorService(ExecutorService delegate) {
        mDelegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        // The wrapper is built here on the submitting thread, before the task is handed to the
        // delegate. submit and invokeAll from AbstractExecutorService also end up here.
        mDelegate.execute(new LoggingAwareRunnable(command));
    }

    @Override
    public void shutdown() {
        mDelegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // The returned runnables are the wrappers handed to the delegate, not the original
        // commands.
        return mDelegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return mDelegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return mDelegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return mDelegate.awaitTermination(timeout, unit);
    }
}
