/*
 * Checks a DownloadStatus whose future fails on another thread. waitForCompletionOrThrow must
 * throw TransferException, and the state must already read Failed when the wait returns. A
 * BasicTransferStatusCollection that is given the already-failed status must also throw rather
 * than block. assertTimeoutPreemptively limits the whole block to ten seconds, so a missed
 * notification fails the test instead of hanging it.
 */
package com.lorbezo.platform.transfer.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.google.common.util.concurrent.SettableFuture;
import com.lorbezo.platform.transfer.BasicTransferStatusCollection;
import com.lorbezo.platform.transfer.TransferException;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractTransferStatusTest {

    @TempDir
    File mTempDir;

    @Test
    void failureIsRecordedBeforeWaitersReturnAndLateListenersHearOfIt() {
        DownloadStatus status = new DownloadStatus(new Download(new File(mTempDir, "t.properties")));
        SettableFuture<Void> future = SettableFuture.create();
        status.setFuture(future);
        // The failure comes from a separate thread, so it may arrive before or after the waiter
        // starts blocking.
        new Thread(() -> future.setException(new IOException("disk full"))).start();

        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertThrows(TransferException.class, status::waitForCompletionOrThrow);
            // This is read right after the wait returns, so the state has to be set before waiters
            // are released.
            assertEquals(AbstractTransferStatus.State.Failed.toString(), status.getState());

            // added after completion: must not wait for a notification that already happened
            BasicTransferStatusCollection collection = new BasicTransferStatusCollection();
            collection.add(status);
            assertThrows(TransferException.class, collection::waitForCompletionOrThrow);
        });
    }
}
