/*
 * Measures one batch of transfers from construction to close and reports it as a single access
 * record. The caller adds each transfer's byte count with addTransferSize and then closes the
 * recorder, for example in try-with-resources. close sends one create request with the total size,
 * the elapsed seconds, the direction, the name and the CLI version. A runtime failure of that
 * request is only logged.
 */
package com.lorbezo.platform.client.api.util;

import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.api.model.RemoteObjectAccess;
import com.lorbezo.platform.client.api.model.TransferDirection;
import com.lorbezo.platform.client.requests.CreateRequest;

import java.io.Closeable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds up the bytes of a batch of transfers and, when closed, reports the batch to the platform.
 * The report is best effort: a failure is only logged.
 */
public class AccessRecorder implements Closeable {
    private static final Logger LOG = LoggerFactory.getLogger(AccessRecorder.class);

    private final AuthenticatedMetadataClient mClient;
    private final TransferDirection mDirection;
    private final String mName;
    private final String mCliVersion;
    private final long mStartMillis;
    private long mTotalBytes;

    public AccessRecorder(AuthenticatedMetadataClient client, TransferDirection direction, String name,
                          String cliVersion) {
        mClient = client;
        mDirection = direction;
        mName = name;
        mCliVersion = cliVersion;
        // The clock starts here, so the reported time covers everything from construction until
        // close.
        mStartMillis = System.currentTimeMillis();
    }

    public void addTransferSize(long bytes) {
        // A running sum: two files of 100 and 250 bytes give 350.
        mTotalBytes += bytes;
    }

    @Override
    public void close() {
        // Milliseconds become fractional seconds, so 2,500 ms elapsed gives 2.5.
        double seconds = (System.currentTimeMillis() - mStartMillis) / 1000.0;
        try {
            mClient.create(CreateRequest.forRemoteObjectAccess(new RemoteObjectAccess()
                    .withFileName(mName)
                    .withSizeBytes(mTotalBytes)
                    .withTransferSeconds(seconds)
                    .withTransferDirection(mDirection)
                    .withUserAgent(mCliVersion)
                    .withClientType("cli")));
        } catch (RuntimeException e) {
            LOG.debug("Could not record the file access {}", mName, e);
        }
    }
}
