/*
 * Repeatedly evaluates a condition or result supplier at a fixed interval until it succeeds or a
 * time budget runs out, then throws TimeoutException. Time comes from an injectable clock and
 * pauses from an injectable Sleeper, so tests can drive both. A LoggingMessages builder from
 * baseLoggingMessages() supplies optional debug lines for waiting, success and timeout, read
 * directly by the wait methods. waitFor adapts a boolean test to waitForResult, while
 * waitForConsecutiveResults needs two true checks one interval apart.
 */
package com.lorbezo.platform.util;

import com.google.common.base.Supplier;

import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionPoller {
    private static final Logger LOG = LoggerFactory.getLogger(ConditionPoller.class);

    private final Sleeper mSleeper;
    /**
     * Interval and budget share the units of the clock and Sleeper; the default clock reads
     * milliseconds and the messages print ms.
     */
    private final long mPollingInterval;
    private final long mMaxTimeout;
    private final Supplier<Long> mCurrentTime;
    private static final Supplier<Long> SYSTEM_CLOCK = new Supplier<Long>() {
        @Override
        public Long get() {
            return System.currentTimeMillis();
        }
    };

    public ConditionPoller(long pollingInterval, long maxTimeout) {
        this(pollingInterval, maxTimeout, SYSTEM_CLOCK, Sleeper.THREAD_SLEEP);
    }

    /**
     * currentTime and sleeper must be non-null, or a NullPointerException is thrown here.
     */
    public ConditionPoller(long pollingInterval, long maxTimeout, Supplier<Long> currentTime, Sleeper sleeper) {
        mPollingInterval = Objects.requireNonNull(pollingInterval);
        mMaxTimeout = Objects.requireNonNull(maxTimeout);
        mCurrentTime = Objects.requireNonNull(currentTime);
        mSleeper = Objects.requireNonNull(sleeper);
    }

    /**
     * Fresh builder holding this poller's interval and timeout, so message suffixes show the
     * values the poller uses; configure it before calling a wait method.
     */
    public LoggingMessages baseLoggingMessages() {
        return new LoggingMessages(mPollingInterval, mMaxTimeout);
    }

    /**
     * Both clone methods return a new poller that keeps the clock and Sleeper and changes one
     * setting; this instance is unchanged.
     */
    public ConditionPoller cloneWithPollingInterval(long pollingInterval) {
        return new ConditionPoller(pollingInterval, mMaxTimeout, mCurrentTime, mSleeper);
    }

    public ConditionPoller cloneWithTimeout(long timeout) {
        return new ConditionPoller(mPollingInterval, timeout, mCurrentTime, mSleeper);
    }

    private static final Supplier<Optional<String>> ABSENT_OPTIONAL_SUPPLIER = new Supplier<Optional<String>>() {
        @Override
        public Optional<String> get() {
            return Optional.empty();
        }
    };

    /**
     * Formats once up front; Optional.of rejects null, so a null value throws
     * NullPointerException.
     */
    private static Supplier<Optional<String>> constantOptionalSupplier(String value) {
        final Optional<String> optional = Optional.of(value);
        return new Supplier<Optional<String>>() {
            @Override
            public Optional<String> get() {
                return optional;
            }
        };
    }

    /**
     * The supplier runs at each log call, so its text can reflect current state; a null result
     * throws NullPointerException from Optional.of.
     */
    private static Supplier<Optional<String>> asOptionalSupplier(final Supplier<String> supplier) {
        Objects.requireNonNull(supplier);
        return new Supplier<Optional<String>>() {
            @Override
            public Optional<String> get() {
                // We allow for exceptions to propagate.
                return Optional.of(supplier.get());
            }
        };
    }

    /**
     * Helpers for producing nice logging messages for debugging while polling.
     */
    public static final class LoggingMessages {
        private final long mMaxTimeout;
        private final long mPollingInterval;
        /**
         * Each slot is replaced by the with* methods, which mutate and return this builder, so a
         * shared instance sees later changes.
         */
        private Supplier<Optional<String>> mWaitingMessage = ABSENT_OPTIONAL_SUPPLIER;
        private Supplier<Optional<String>> mSuccessMessage = ABSENT_OPTIONAL_SUPPLIER;
        private Supplier<Optional<String>> mTimeoutMessage = ABSENT_OPTIONAL_SUPPLIER;

        /**
         * Like mSuccessMessage, but base on the assumption that polling across two successes is being done.
         */
        private Supplier<Optional<String>> mWaitingForSecondResultMessage = ABSENT_OPTIONAL_SUPPLIER;

        public LoggingMessages(long pollingInterval, long maxTimeout) {
            mMaxTimeout = maxTimeout;
            mPollingInterval = pollingInterval;
        }

        /**
         * Example: with a 500 interval, withWaitingMessage("disk %s not ready", "sda") logs "disk
         * sda not ready; waiting 500ms" on each pending attempt.
         */
        public LoggingMessages withWaitingMessage(String waitingMessageFormat, Object... formatArgs) {
            mWaitingMessage = constantOptionalSupplier(
                    String.format(waitingMessageFormat, formatArgs) + "; waiting " + mPollingInterval + "ms");
            return this;
        }

        /**
         * Also sets the second-result message used by waitForConsecutiveResults by appending ";
         * waiting for second result" to the same text.
         */
        public LoggingMessages withSuccessMessage(String successMessageFormat, Object... formatArgs) {
            final String message = String.format(successMessageFormat, formatArgs);
            mSuccessMessage = constantOptionalSupplier(message);
            mWaitingForSecondResultMessage = constantOptionalSupplier(message + "; waiting for second result");
            return this;
        }

        public LoggingMessages withTimeoutMessage(String timeoutMessageFormat, Object... formatArgs) {
            mTimeoutMessage = constantOptionalSupplier(
                    String.format(timeoutMessageFormat, formatArgs) + "; waited " + mMaxTimeout + "ms");
            return this;
        }

        public LoggingMessages withWaitingMessage(Supplier<String> supplier) {
            mWaitingMessage = asOptionalSupplier(supplier);
            return this;
        }

        /**
         * The second-result slot calls the supplier again rather than reusing the success text.
         */
        public LoggingMessages withSuccessMessage(final Supplier<String> supplier) {
            mSuccessMessage = asOptionalSupplier(supplier);
            mWaitingForSecondResultMessage = new Supplier<Optional<String>>() {
                @Override
                public Optional<String> get() {
                    return Optional.of(supplier.get() + "; waiting for second result");
                }
            };
            return this;
        }

        public LoggingMessages withTimeoutMessage(Supplier<String> supplier) {
            Objects.requireNonNull(supplier);
            final Supplier<String> finalSupplier = supplier;
            mTimeoutMessage = new Supplier<Optional<String>>() {
                @Override
                public Optional<String> get() {
                    return Optional.of(finalSupplier.get() + "; waited " + mMaxTimeout + "ms");
                }
            };
            return this;
        }
    }

    /**
     * Wait for the given condition to become true.
     */
    public void waitFor(final InterruptibleBooleanSupplier test, LoggingMessages loggingMessages)
            throws InterruptedException, TimeoutException {
        Objects.requireNonNull(test);
        // Adapts the boolean test: true ends the wait with an empty result, false keeps polling.
        waitForResult(new InterruptibleSupplier<PollingResult<Void>>() {
            @Override
            public PollingResult<Void> get() throws InterruptedException {
                return test.getAsBoolean() ? PollingResult.<Void>emptyResult() : PollingResult.<Void>pending();
            }
        }, loggingMessages);
    }

    /**
     * The supplier is called even when debug logging is off, so supplier-based messages are
     * evaluated on every attempt.
     */
    private static void logIfPresent(Supplier<Optional<String>> messageSupplier) {
        final Optional<String> message = messageSupplier.get();
        if (message.isPresent()) {
            LOG.debug(message.get());
        }
    }

    /**
     * Wait until the given function returns a non-pending PollingResult, returning the result.
     */
    public <T> T waitForResult(InterruptibleSupplier<PollingResult<T>> supplier, LoggingMessages loggingMessages)
            throws InterruptedException {
        // Deadline fixed once; time spent inside the supplier and in sleeps counts against it.
        final long endTime = mCurrentTime.get() + mMaxTimeout;

        // Checked before each attempt, so a zero or negative timeout throws without calling the
        // supplier. Example: interval 100, timeout 250 and instant attempts give checks near 0,
        // 100 and 200; at 300 the loop exits.
        while (mCurrentTime.get() < endTime) {
            PollingResult<T> result = supplier.get();
	        if (!result.isPending()) {
		        logIfPresent(loggingMessages.mSuccessMessage);
                return result.get();
            } else {
                logIfPresent(loggingMessages.mWaitingMessage);
                // Sleeps even when the deadline will have passed by the next check, so a wait can
                // overrun by up to one interval.
                sleep();
            }
        }
        // Uses the configured timeout message, else "timed out after 250ms" for a 250 timeout;
        // this method declares only InterruptedException, so TimeoutException is unchecked.
        throw new TimeoutException(loggingMessages.mTimeoutMessage.get().orElse("timed out after " + mMaxTimeout + "ms"));
    }

    /**
     * Wait until two consecutive calls to the condition return true.
     */
    public void waitForConsecutiveResults(
            InterruptibleBooleanSupplier test, LoggingMessages loggingMessages) throws InterruptedException, TimeoutException {
        final long endTime = mCurrentTime.get() + mMaxTimeout;

        while (mCurrentTime.get() < endTime) {
            // On a true result, waits one interval and checks again; the recheck runs even if the
            // deadline passed during that sleep.
            if (test.getAsBoolean()) {
                logIfPresent(loggingMessages.mWaitingForSecondResultMessage);
                sleep();
                if (test.getAsBoolean()) {
                    return;
                }
                // A false recheck falls through to the ordinary waiting log and sleep, so a failed
                // confirmation costs two intervals before the next attempt.
                LOG.debug("previous result was transient");
            }
            logIfPresent(loggingMessages.mWaitingMessage);
            sleep();
        }
        throw new TimeoutException(loggingMessages.mTimeoutMessage.get().orElse("timed out after " + mMaxTimeout + "ms"));
    }

    /**
     * Interruption from the Sleeper propagates out of every wait method.
     */
    private void sleep() throws InterruptedException {
        mSleeper.sleep(mPollingInterval);
    }
}
