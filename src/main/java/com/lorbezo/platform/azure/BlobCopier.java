package com.lorbezo.platform.azure;

import com.google.common.collect.ImmutableList;
import com.microsoft.azure.storage.blob.SharedAccessBlobPermissions;
import com.microsoft.azure.storage.blob.SharedAccessBlobPolicy;
import com.lorbezo.platform.util.Sleeper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts server-side copies from one source blob to one or more destinations through a read-only
 * SAS URI. The synchronous paths then poll each destination and restart failed copies.
 */
public class BlobCopier {

    private static final Logger LOG = LoggerFactory.getLogger(BlobCopier.class);
    /**
     * Every copy and every retry reuses the one SAS URI made at the start. Keep this well above
     * mMaxCopyTime, or copies restarted late in the wait would read through an expired signature.
     */
    private static final int SAS_EXPIRY_HOURS = 5;
    /**
     * With the defaults, a pending copy is checked about every two minutes until the two-hour
     * deadline.
     */
    private static final long DEFAULT_POLLING_RETRY_INTERVAL = TimeUnit.MINUTES.toMillis(2);
    private static final long DEFAULT_MAX_COPY_TIME = TimeUnit.HOURS.toMillis(2);
    private static final String UTC = "UTC";
    private static final int DEFAULT_MAX_ATTEMPTS = 5;

    private final Sleeper mSleeper;
    private final long mPollingRetryInterval;
    private final long mMaxCopyTime;
    private final int mMaxAttempts;

    public BlobCopier() {
        this(DEFAULT_POLLING_RETRY_INTERVAL, DEFAULT_MAX_COPY_TIME, DEFAULT_MAX_ATTEMPTS);
    }

    public BlobCopier(long pollingRetryInterval, long maxCopyTime, int maxAttempts) {
        this(pollingRetryInterval, maxCopyTime, maxAttempts, new Sleeper() {
            @Override
            public void sleep(long amount) throws InterruptedException {
                Thread.sleep(amount);
            }
        });
    }

    /**
     * Values are not checked. A maxAttempts of 1 or less means a copy that does not succeed on its
     * first try is reported as failed and never restarted.
     */
    public BlobCopier(long pollingRetryInterval, long maxCopyTime, int maxAttempts, Sleeper sleeper) {
        mSleeper = sleeper;
        mMaxAttempts = maxAttempts;
        mMaxCopyTime = maxCopyTime;
        mPollingRetryInterval = pollingRetryInterval;
    }

    /**
     * Copies a PageBlob to another PageBlob.  This method blocks until the source blob has been copied to the destination blob.
     * No data is copied to the local machine.
     *
     * The operation is asynchronous on the server side.  The copy is started using Azure's async copy API, then the status is polled until
     * the copy is complete.
     *
     * @param source the source to copy from
     * @param destination the destination to copy to
     * @throws InterruptedException if the current thread is interrupted while waiting for the copy operation to complete
     * @throws AzureException if the copy operation failed
     */
    public void copy(PageBlob source, PageBlob destination) throws InterruptedException {
        doSynchronousCopy(source, ImmutableList.of(destination));
    }

    /**
     * Copies a PageBlob to a list of other PageBlob destinations.  This method blocks until all the destinations have been copied successfully.
     * No data is copied to the local machine.  This method is more efficient than naively calling {@link #copy(PageBlob, PageBlob)} multiple
     * times, because all copies are started before waiting for any of them to complete.
     *
     * If any copy operation fails, the copy to that destination is attempted up to {@link #mMaxAttempts} times in total.
     *
     * The operations are asynchronous on the server side.  The copies are all started using Azure's async copy API, then the status
     * of each copy is polled until all copies are complete.
     *
     * @param source the source to copy from
     * @param destinations the destinations to copy to.  If empty, no operation will be performed.
     * @throws InterruptedException if the current thread is interrupted while waiting for the copy operation(s) to complete
     * @throws AzureException if any copy operation failed after {@link #mMaxAttempts}
     */
    public void copyToDestinations(PageBlob source, Collection<PageBlob> destinations) throws InterruptedException {
        doSynchronousCopy(source, destinations);
    }

    /**
     * Copies a PageBlob to a list of other PageBlob destinations.  This method returns after the copy operations are started, but before a result is known.
     * No data is copied to the local machine.
     *
     * The operations are asynchronous on the server side.  The copies are all started using Azure's async copy API; their status
     * is not polled and failed copies are not retried.
     *
     * @param source the source to copy from
     * @param destinations the destinations to copy to.  If empty, no operation will be performed.
     */
    public void copyToDestinationsAsynchronously(PageBlob source, Collection<PageBlob> destinations) throws InterruptedException {
        doAsynchronousCopy(source, destinations);
    }

    /**
     * Copies a BlockBlob to another BlockBlob.  This method blocks until the source blob has been copied to the destination blob.
     * No data is copied to the local machine.
     *
     * The operation is asynchronous on the server side.  The copy is started using Azure's async copy API, then the status is polled until
     * the copy is complete.
     *
     * @param source the source to copy from
     * @param destination the destination to copy to
     * @throws InterruptedException if the current thread is interrupted while waiting for the copy operation to complete
     * @throws AzureException if the copy operation failed
     */
    public void copy(BlockBlob source, BlockBlob destination) throws InterruptedException {
        doSynchronousCopy(source, ImmutableList.of(destination));
    }

    /**
     * Copies a BlockBlob to a list of other BlockBlob destinations.  This method blocks until all the destinations have been copied successfully.
     * No data is copied to the local machine.  This method is more efficient than naively calling {@link #copy(BlockBlob, BlockBlob)} multiple
     * times, because all copies are started before waiting for any of them to complete.
     *
     * If any copy operation fails, the copy to that destination is attempted up to {@link #mMaxAttempts} times in total.
     *
     * The operations are asynchronous on the server side.  The copies are all started using Azure's async copy API, then the status
     * of each copy is polled until all copies are complete.
     *
     * @param source the source to copy from
     * @param destinations the destinations to copy to.  If empty, no operation will be performed.
     * @throws InterruptedException if the current thread is interrupted while waiting for the copy operation(s) to complete
     * @throws AzureException if any copy operation failed after {@link #mMaxAttempts}
     */
    public void copyToDestinations(BlockBlob source, Collection<BlockBlob> destinations) throws InterruptedException {
        doSynchronousCopy(source, destinations);
    }

    private void doSynchronousCopy(Blob source, Collection<? extends Blob> destinations) throws InterruptedException {
        // One SAS URI is made per call and shared by all destinations and their retries.
        URI privateSasUri = startCopy(source, destinations);

        LOG.debug("Waiting for results of copy operation");
        Collection<String> failedUris = waitForAll(destinations, privateSasUri);
        if (!failedUris.isEmpty()) {
            throw new AzureException("Failed to copy " + source.getUri() + " to the following destinations: " + Arrays.toString(failedUris.toArray()));
        }
        LOG.debug("All copies finished");
    }

    private void doAsynchronousCopy(Blob source, Collection<? extends Blob> destinations) throws InterruptedException {
        startCopy(source, destinations);
        LOG.debug("Not waiting for results of copy operation");
    }

    private URI startCopy(Blob source, Collection<? extends Blob> destinations) throws InterruptedException {
        URI privateSasUri = generateAccessibleUri(source);
        return copyFromSasUri(privateSasUri, destinations);
    }

    /**
     * Starts each copy in iteration order and returns without waiting. If one startCopy throws,
     * the loop stops, and copies already started keep running.
     */
    public URI copyFromSasUri(URI privateSasUri, Collection<? extends Blob> destinations) {
        for (Blob destination : destinations) {
            LOG.debug("Starting copy from {} to {}", privateSasUri, destination.getUri());
            destination.startCopy(privateSasUri);
        }

        return privateSasUri;
    }

    private Collection<String> waitForAll(Collection<? extends Blob> destinations, URI privateSasUri) throws InterruptedException {
        long startTime = System.currentTimeMillis();
        // Destinations that are equal as map keys share one entry. They are polled and retried
        // only once, although each was started.
        Map<Blob, Integer> copyAttempts = new HashMap<>();
        for (Blob destination : destinations) {
            copyAttempts.put(destination, 1);
        }

        Collection<String> failedUris = new ArrayList<>();
        // Repeats passes over the remaining destinations until each has either succeeded or used
        // all its attempts.
        while (!copyAttempts.isEmpty()) {
            Iterator<Map.Entry<Blob, Integer>> it = copyAttempts.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Blob, Integer> entry = it.next();
                Blob blob = entry.getKey();
                int attemptNumber = entry.getValue();
                // startTime is fixed for the whole wait, so all destinations and retries share one
                // deadline. After it passes, each call reads the status once without sleeping.
                Blob.CopyStatus completedStatus = waitForCopyResult(startTime, blob);
                LOG.debug("Copy to {} completed with status {} on attempt number {}", blob.getUri(), completedStatus, attemptNumber);
                // Any status other than SUCCESS uses up an attempt. This includes a copy still
                // PENDING at the deadline.
                if (completedStatus == Blob.CopyStatus.SUCCESS) {
                    it.remove();
                } else if (attemptNumber >= mMaxAttempts) {
                    it.remove();
                    failedUris.add(blob.getUri().toString());
                } else {
                    LOG.debug("Retrying copy to {}", blob.getUri());
                    // Changing the entry's value during iteration is allowed; only removal has to
                    // go through the iterator.
                    blob.startCopy(privateSasUri);
                    entry.setValue(attemptNumber + 1);
                }
            }
        }

        return failedUris;
    }

    private Blob.CopyStatus waitForCopyResult(long startTime, Blob blob) throws InterruptedException {
        long endTime = startTime + mMaxCopyTime;
        // Stops polling when the status leaves PENDING or the deadline passes, whichever comes
        // first.
        while (System.currentTimeMillis() < endTime &&
               getCurrentStatus(blob) == Blob.CopyStatus.PENDING) {

            LOG.debug("Waiting {}ms for copy to {} to complete", mPollingRetryInterval, blob.getUri());
            mSleeper.sleep(mPollingRetryInterval);
        }

        // Reads the status again, so a copy that finished during the last sleep is not reported as
        // pending.
        return getCurrentStatus(blob);
    }

    private static Blob.CopyStatus getCurrentStatus(Blob destination) {
        // Reload before reading, so each poll sees the server's current copy state.
        destination.refresh();
        return destination.getCopyStatus();
    }

    private static URI generateAccessibleUri(Blob source) {
        URI uri = source.getUri();
        String sasQueryString = source.generateSharedAccessSignature(generateSharePolicy());
        // The token is joined with '?'. The source URI must not already carry a query string.
        return URI.create(uri.toString() + "?" + sasQueryString);
    }

    private static SharedAccessBlobPolicy generateSharePolicy() {
        SharedAccessBlobPolicy policy = new SharedAccessBlobPolicy();

        // Example: a policy made at 10:00 UTC is valid from 10:00 to 15:00 UTC.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(UTC));
        Date now = new Date();
        calendar.setTime(now);
        policy.setSharedAccessStartTime(calendar.getTime());
        calendar.add(Calendar.HOUR, SAS_EXPIRY_HOURS);
        policy.setSharedAccessExpiryTime(calendar.getTime());
        // Read access is all the destinations need to copy from the source.
        policy.setPermissions(EnumSet.of(SharedAccessBlobPermissions.READ));

        return policy;
    }
}
