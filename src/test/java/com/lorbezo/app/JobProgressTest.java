/*
 * Runs JobProgress against a local HTTP server that records each request as its method and path
 * and answers 204. Each test compares that list exactly, which checks both the requests sent and
 * their order.
 */
package com.lorbezo.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.HttpJobMetadataClient;
import com.lorbezo.platform.client.auth.ApiTokenCredentials;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * JobProgress submits the job itself, and a stop stops it only while it is submitted and unfinished.
 */
class JobProgressTest {
    private HttpServer mServer;
    private HttpJobMetadataClient mHttpClient;
    private AuthenticatedMetadataClient mClient;
    /**
     * A copy-on-write list, because the server's own thread adds calls while the test thread reads
     * the list.
     */
    private final List<String> mCalls = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the client's
        // base URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mCalls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        mServer.start();
        mHttpClient = new HttpJobMetadataClient("http://127.0.0.1:" + mServer.getAddress().getPort());
        mClient = new AuthenticatedMetadataClient(mHttpClient, new ApiTokenCredentials("TOK"));
    }

    @AfterEach
    void stopServer() throws IOException {
        mHttpClient.close();
        mServer.stop(0);
    }

    @Test
    void stopAfterSubmitStopsTheJob() throws InterruptedException {
        JobProgress progress = new JobProgress(mClient);
        progress.submit("j1");
        progress.stop();

        assertEquals(List.of("POST /api/v2/jobs/j1/submit/", "POST /api/v2/jobs/j1/stop/"), mCalls);
        // Once stopped, throwIfStopped raises InterruptedException.
        assertThrows(InterruptedException.class, progress::throwIfStopped);
    }

    @Test
    void stopSendsNothingWhenFinishedOrBeforeSubmit() throws InterruptedException {
        JobProgress finished = new JobProgress(mClient);
        finished.submit("j2");
        finished.setFinished();
        // Stopping a finished job sends no stop request.
        finished.stop();

        JobProgress early = new JobProgress(mClient);
        early.stop();
        // A stop before submit makes the later submit throw, and the call list below shows that
        // neither a submit nor a stop request is sent for j3.
        assertThrows(InterruptedException.class, () -> early.submit("j3"));

        assertEquals(List.of("POST /api/v2/jobs/j2/submit/"), mCalls);
    }
}
