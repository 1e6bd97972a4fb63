/*
 * Measures how long a transfer takes from construction to stop() and reports size, elapsed time
 * and rate in megabytes. The clock is pluggable through CurrentTime, and invalid inputs become NaN
 * instead of errors.
 */
package com.lorbezo.platform.transfer;

public class TransferRateTimer {

    /**
     * Lets callers supply their own millisecond clock in place of the system time.
     */
    public interface CurrentTime {
        long get();
    }

    private final CurrentTime mCurrentTime;
    private final long mStart;

    public TransferRateTimer() {
        this(new CurrentTime() {
            @Override
            public long get() {
                return System.currentTimeMillis();
            }
        });
    }

    public TransferRateTimer(CurrentTime currentTime) {
        mCurrentTime = currentTime;
        // The start time is fixed at construction, so the timer should be built just before the
        // transfer begins.
        mStart = mCurrentTime.get();
    }

    public Rate stop(Long sizeInBytes) {
        final long elapsedMs = mCurrentTime.get() - mStart;
        // A null size is mapped to -1, which Rate turns into NaN for both size and rate.
        return new Rate(elapsedMs, sizeInBytes == null ? -1 : sizeInBytes);
    }

    public static class Rate {

        private final float mMegabytesTransferred;
        private final float mElapsedSeconds;
        private final float mTransferRate;

        public Rate(long elapsedMillis, long sizeInBytes) {

            if (sizeInBytes < 0) {
                mMegabytesTransferred = Float.NaN;
            } else {
                // Megabytes here are 1024 × 1024 bytes; 5242880 bytes in 2500 ms gives 5.0 MB over
                // 2.5 s, or 2.0 MB/s.
                mMegabytesTransferred = sizeInBytes / (float) (1024 * 1024);
            }

            mElapsedSeconds = elapsedMillis / 1000.f;

            // A zero or negative elapsed time gives NaN rather than an infinite or negative rate.
            if (mElapsedSeconds <= 0.f) {
                mTransferRate = Float.NaN;
            } else {
                mTransferRate = mMegabytesTransferred / mElapsedSeconds;
            }

        }

        /**
         * @return the size of the transferred file, or NaN if the size is not valid.
         */
        public float getSizeInMegabytes() {
            return mMegabytesTransferred;
        }

        /**
         * @return the megabytes per second of the transfer, or NaN if the size is not valid or the timer has stopped too soon.
         */
        public float getMegabytesPerSecond() {
            return mTransferRate;
        }

        public float getElapsedSeconds() {
            return mElapsedSeconds;
        }

        @Override
        public String toString() {
            // NaN values print as "NaN" in this text.
            return String.format("%.2fMB in %.1fs, %.2fMB/s", mMegabytesTransferred, mElapsedSeconds, mTransferRate);
        }
    }
}
