package com.lorbezo.platform.transfer;

import com.google.common.base.Preconditions;
import com.lorbezo.platform.transfer.backend.TransferProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.input.ProxyInputStream;

/**
 * This class defines a factory for producing input streams with notification
 * capabilities.
 *
 * This implementation utilizes a thread pool for the ability to multi-thread the
 * listener notifications without blocking the calling thread on each read.
 */
public class NotifyingStreamFactory {
    /**
     * ProxyInputStream passes -1 to afterRead at end of stream, so this must stay -1 to match.
     */
    private static final int EOF = -1;

    private final ExecutorService mThreadPool;
    private final long mByteNotificationThreshold;

    /**
     * Instantiates a factory for wrapping an InputStream and notifying of progress
     * @param listenerThreads the number of threads to use for notifying the listener
     * @param byteNotificationThreshold the number of bytes that must be read prior to notification
     */
    public NotifyingStreamFactory(int listenerThreads, long byteNotificationThreshold) {
        Preconditions.checkArgument(listenerThreads > 0);
        Preconditions.checkArgument(byteNotificationThreshold >= 0);

        // With more than one thread, listener calls can run at the same time and in any order, so
        // the listener must be thread-safe and must not rely on the order of deltas.
        mThreadPool = Executors.newFixedThreadPool(listenerThreads);
        mByteNotificationThreshold = byteNotificationThreshold;
    }

    NotifyingStreamFactory(NotifyingStreamConfiguration configuration) {
        this(configuration.getThreads(), configuration.getByteThreshold());
    }

    /**
     * Produces an input stream based on the given base stream.  This wraps a base stream with
     * a proxy stream, allowing for additional progress instrumentation.
     * @param base the base stream to wrap
     * @param listener the listener to notify of progress
     * @return an input stream that will produce progress for all data being read
     */
    public InputStream wrap(InputStream base, final TransferProgressListener listener) {
        return new ProxyInputStream(base) {
            // This is always the _next_ byte to read
            private long mPosition = 0;

            // The position recorded at the last mark
            private long mMark = 0;

            // Position when the last notification was queued; each delta is measured from here.
            private long mLastNotifyPosition = 0;

            @Override
            public void reset() throws IOException {
                super.reset();

                // Moving back to the mark can yield a negative delta. For example, mark at 40,
                // read to 100, then reset gives -60.
                setPosition(mMark);
            }

            @Override
            public void mark(int readLimit) {
                super.mark(readLimit);
                mMark = mPosition;
            }

            @Override
            public long skip(long count) throws IOException {
                long bytesSkipped = super.skip(count);
                setPosition(mPosition + bytesSkipped);
                return bytesSkipped;
            }

            @Override
            public void close() throws IOException {
                // A threshold of 1 reports any bytes still below the threshold, so the listener
                // ends up with the full total.
                notifyListener(1);
                super.close();
            }

            @Override
            protected void afterRead(int bytesRead) throws IOException {
                // At end of stream, report what is left below the threshold.
                if (bytesRead == EOF) {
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

            private void notifyListener(long minDelta) {
                final long delta = mPosition - mLastNotifyPosition;
                // Compares the absolute value because a reset can make the delta negative. With a
                // threshold of 0, every position change notifies, even a zero skip.
                if (Math.abs(delta) >= minDelta) {
                    // Notifications are queued so a read does not wait on the listener. After
                    // shutdown, submit throws RejectedExecutionException out of the read or close.
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            listener.progressChanged(delta);
                        }
                    });

                    // The baseline moves as soon as the task is queued, before the listener has
                    // run.
                    mLastNotifyPosition = mPosition;
                }
            }
        };
    }

    /**
     * Shuts down the created thread pool.
     */
    public void shutdown() {
        try {
            // Queued notifications are dropped and running ones are interrupted, so pending
            // progress may never arrive.
            mThreadPool.shutdownNow();
        } catch(Exception e) {
            // no-op
        }
    }
}
