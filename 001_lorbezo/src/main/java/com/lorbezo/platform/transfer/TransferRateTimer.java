/*
 * Measures wall-clock time from construction until stop and combines it with a byte count into a
 * Rate giving megabytes, seconds and megabytes per second, with NaN wherever a value can't be
 * derived.
 */
package com.lorbezo.platform.transfer;

public class TransferRateTimer {
    private final long mStart = System.currentTimeMillis();

    public Rate stop(Long sizeInBytes) {
        final long elapsedMs = System.currentTimeMillis() - mStart;
        // A null size becomes -1, which Rate maps to NaN megabytes and therefore a NaN rate.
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
                mMegabytesTransferred = (float) sizeInBytes / (1024 * 1024);
            }
            mElapsedSeconds = (float) elapsedMillis / 1000;
            // A stop within the same millisecond gives 0 seconds, so the rate is NaN instead of
            // infinity; 5242880 bytes over 2000 ms gives 5 MB / 2 s = 2.5 MB/s.
            if (mElapsedSeconds <= 0) {
                mTransferRate = Float.NaN;
            } else {
                mTransferRate = mMegabytesTransferred / mElapsedSeconds;
            }
        }

        public float getSizeInMegabytes() {
            return mMegabytesTransferred;
        }

        /**
         * Transfer rate in megabytes per second, or NaN if unknown
         */
        public float getMegabytesPerSecond() {
            return mTransferRate;
        }

        public float getElapsedSeconds() {
            return mElapsedSeconds;
        }

        @Override
        public String toString() {
            return String.format("%.2fMB in %.1fs, %.2fMB/s", mMegabytesTransferred, mElapsedSeconds, mTransferRate);
        }
    }
}
