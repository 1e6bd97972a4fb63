package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.backend.TransferProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.input.ProxyInputStream;

/**
 * Wraps input streams so that changes in stream position reach a TransferProgressListener as byte
 * deltas. Callbacks run on a thread pool, off the reading thread.
 */
public class NotifyingStreamFactory {
    private static final int EOF = -1;
    private final ExecutorService mThreadPool;
    private final long mByteNotificationThreshold;

    NotifyingStreamFactory(final NotifyingStreamConfiguration config) {
        // With more than one thread, callbacks can run concurrently or out of order. Callers
        // should call shutdown when the factory is no longer used.
        mThreadPool = Executors.newFixedThreadPool(config.getThreads());
        mByteNotificationThreshold = config.getByteThreshold();
    }

    /**
     * Wrap an {@link InputStream} such that every read(...), skip(...), and reset() call to the
     * stream will cause the position maintained by the stream to change. Based on the changes to
     * this position, zero or more calls will be made to a {@link TransferProgressListener}.
     *
     * @param base the base stream to wrap in logic to notify a listener
     * @param listener the notification callback to invoke
     * @return the notifying wrapped stream
     */
    public InputStream wrap(InputStream base, final TransferProgressListener listener) {
        return new ProxyInputStream(base) {
            private long mPosition = 0;
            private long mMark = 0;
            private long mLastNotifyPosition = 0;

            @Override
            public void reset() throws IOException {
                super.reset();
                // After reset the position moves back to the mark, so the reported delta can be
                // negative.
                setPosition(mMark);
            }

            @Override
            public void mark(int readLimit) {
                super.mark(readLimit);
                mMark = mPosition;
            }

            @Override
            public long skip(long ln) throws IOException {
                long bytesSkipped = super.skip(ln);
                setPosition(mPosition + bytesSkipped);
                return bytesSkipped;
            }

            // Threshold 1 flushes any progress still below the byte threshold. A zero delta is
            // still not reported.
            @Override
            public void close() throws IOException {
                //force final notify
                notifyListener(1);
                super.close();
            }

            @Override
            protected void afterRead(int bytesRead) throws IOException {
                // Notify on exact move on EOF
                if (bytesRead == EOF) {
                    // At end of stream the position does not change. Only the pending remainder is
                    // flushed.
                    notifyListener(1);
                } else {
                    setPosition(mPosition + bytesRead);
                }
            }

            private void setPosition(long newPosition) {
                mPosition = newPosition;
                notifyListener();
            }

            private void notifyListener() {
                notifyListener(mByteNotificationThreshold);
            }

            private void notifyListener(long minThreshold) {
                final long delta = mPosition - mLastNotifyPosition;

                // Only signal callback if delta progress is > 0 (avoid initial call to 0% progress)
                // and it's over our threshold for notifying
                if (Math.abs(delta) >= minThreshold) {
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            listener.progressChanged(delta);
                        }
                    });

                    // Updated on the reading thread at submit time, not when the listener runs.
                    mLastNotifyPosition = mPosition;
                }
            }
        };
    }

    public void shutdown() {
        try {
            // Interrupts running callbacks and drops queued ones. After this, a stream that is
            // still wrapped throws RejectedExecutionException when its next notification is due.
            mThreadPool.shutdownNow();
        } catch(Exception ignored) {}
    }
}
