package com.lorbezo.platform.transfer;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * A configuration for how notifying streams will behave once there have been progress updates
 */
public final class NotifyingStreamConfiguration {

    private final int mThreads;
    private final long mByteThreshold;

    /**
     * Instantiate a new configuration for how input streams should behave
     * @param threads  number of threads to use for stream
     * @param byteThreshold  miniumum change in stream's position that should invoke a
     *        notification to a listener
     */
    public NotifyingStreamConfiguration(int threads, long byteThreshold) {
        // Both must be positive. A fixed pool cannot have zero threads, and a threshold of zero or
        // less would report on every position change.
        Preconditions.checkArgument(threads > 0, String.format("Number of notification threads (%d) must be positive", threads));
        Preconditions.checkArgument(byteThreshold > 0, String.format("Byte notification threshold (%d) must be positive", byteThreshold));

        mThreads = threads;
        mByteThreshold = byteThreshold;
    }

    // Default configuration for notifying streams
    public static final NotifyingStreamConfiguration DEFAULT = new NotifyingStreamConfiguration(1, 8192);

    /**
     * Create a {@link NotifyingStreamFactory} that adheres to this configuration
     */
    public NotifyingStreamFactory createFactory() {
        // Each call builds a new factory with its own thread pool, and that factory must be shut
        // down separately.
        return new NotifyingStreamFactory(this);
    }

    int getThreads() {
        return mThreads;
    }

    long getByteThreshold() {
        return mByteThreshold;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("threads", mThreads)
                .add("byteThreshold", mByteThreshold)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Since the class is final, instanceof keeps equals symmetric.
        if (!(o instanceof NotifyingStreamConfiguration)) return false;

        NotifyingStreamConfiguration that = (NotifyingStreamConfiguration) o;

        if (mThreads != that.mThreads) return false;
        return mByteThreshold == that.mByteThreshold;

    }

    @Override
    public int hashCode() {
        int result = mThreads;
        // Folds the long into an int the same way Long.hashCode does.
        result = 31 * result + (int) (mByteThreshold ^ (mByteThreshold >>> 32));
        return result;
    }
}
