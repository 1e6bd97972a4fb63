/*
 * Outcome of one poll: either still pending, or finished with a value that may be null. get throws
 * IllegalStateException while the result is pending, so callers check isPending first. equals and
 * hashCode cover both the flag and the value, which makes any two pending results equal.
 */
package com.lorbezo.platform.util;

public final class PollingResult<T> {
    private final boolean mIsPending;
    private final T mResult;

    private PollingResult(boolean pending, T result) {
        mIsPending = pending;
        mResult = result;
    }

    public static <T> PollingResult<T> pending() {
        return new PollingResult<>(true, null);
    }

    public static <T> PollingResult<T> of(T result) {
        return new PollingResult<>(false, result);
    }

    /**
     * Void has no instances, so a finished result with no value carries null.
     */
    public static PollingResult<Void> emptyResult() {
        return new PollingResult<>(false, null);
    }

    public boolean isPending() {
        return mIsPending;
    }

    public T get() {
        if (mIsPending) {
            throw new IllegalStateException("Result still pending");
        }
        return mResult;
    }

    @Override
    public String toString() {
        return "PollingResult{" +
                "mIsPending=" + mIsPending +
                ", mResult=" + mResult +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PollingResult<?> that = (PollingResult<?>) o;
        return mIsPending == that.mIsPending &&
                (mResult != null ? mResult.equals(that.mResult) : that.mResult == null);
    }

    @Override
    public int hashCode() {
        // For example, pending() hashes to 31 * 1 + 0 = 31, and of(null) or emptyResult() hashes
        // to 0.
        int result = mIsPending ? 1 : 0;
        result = 31 * result + (mResult != null ? mResult.hashCode() : 0);
        return result;
    }
}
