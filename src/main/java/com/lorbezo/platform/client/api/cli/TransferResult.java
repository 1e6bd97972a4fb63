package com.lorbezo.platform.client.api.cli;

import java.util.Date;

/**
 * Success and timing of a transfer, without the details of each file.
 */
public class TransferResult extends TimedCliResult {

    /**
     * Private, so callers must give the success flag and both timestamps.
     */
    private TransferResult() {
    }

    public TransferResult(final boolean success, final Date startTime, final Date endTime) {
        super(success, startTime, endTime);
    }
}
