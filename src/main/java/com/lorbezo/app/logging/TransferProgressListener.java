/*
 * Turns transfer status events into log lines. Each line starts with a carriage return, so on a
 * terminal it overwrites the one before. mLastStep holds the highest step logged so far. A line is
 * written only when the step rises, which gives one line per new whole percentage and a single
 * closing line once the transfer is done.
 */
package com.lorbezo.app.logging;

import com.lorbezo.platform.transfer.ProgressListener;
import com.lorbezo.platform.transfer.models.TransferStatus;

import org.slf4j.Logger;

/**
 * Logs a transfer's progress on one terminal line, each time its whole percentage grows.
 */
public final class TransferProgressListener implements ProgressListener {
    private final Logger mLog;
    private final String mAction;
    private final String mName;
    /**
     * Starts below 0 so the first 0% event is logged.
     */
    private int mLastStep = -1;

    private TransferProgressListener(final Logger log, final String action, final String name) {
        mLog = log;
        mAction = action;
        mName = name;
    }

    public static ProgressListener uploadListener(final Logger log, final String name) {
        return new TransferProgressListener(log, "Uploading", name);
    }

    public static ProgressListener downloadListener(final Logger log, final String name) {
        return new TransferProgressListener(log, "Downloading", name);
    }

    @Override
    public synchronized void progressChanged(final TransferStatus status) {
        final boolean done = status.isDone();
        final boolean succeeded = done && status.getError() == null;
        final long total = status.getTotalBytes();
        // After a success, the transferred count is raised to the total, so the closing line reads
        // 100% even if the last byte count lags behind.
        final long transferred = succeeded
                ? Math.max(total, status.getBytesTransferred()) : status.getBytesTransferred();
        if (total <= 0 && !done) {
            return; // size not known yet
        }
        // For example, 255 of 1000 bytes gives 25%. When the total is unknown and the transfer is
        // done, a success shows 100% and a failure shows 0%.
        final int percent = total > 0 ? (int) Math.min(100, transferred * 100 / total) : (succeeded ? 100 : 0);
        // one line per new percentage, and the closing line (with its line break) once when done
        final int step = done ? 101 : percent;
        if (step <= mLastStep) {
            return;
        }
        mLastStep = step;
        // The "of" figure uses the larger of total and transferred, so the total shown never falls
        // below the bytes sent.
        mLog.info("\r{} {}: {} of {} bytes ({}%){}", mAction, mName, transferred, Math.max(total, transferred), percent,
                done ? System.lineSeparator() : "");
    }
}
