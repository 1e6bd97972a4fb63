package com.lorbezo.platform.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorbezo.platform.client.api.model.CoreType;
import com.lorbezo.platform.client.api.model.Job;
import com.lorbezo.platform.client.auth.ApiTokenCredentials;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The API client against a local server: paging, error bodies, the auth header and task polling.
 */
class HttpJobMetadataClientTest {

    private HttpServer mServer;
    private HttpJobMetadataClient mHttpClient;
    private AuthenticatedMetadataClient mClient;
    /**
     * Handler threads append while the test thread reads.
     */
    private final List<String> mAuthHeaders = new CopyOnWriteArrayList<>();
    /**
     * The first task poll reports not ready and later polls report ready, so the count shows how
     * often the poller asked.
     */
    private final AtomicInteger mTaskPolls = new AtomicInteger();

    @BeforeEach
    void startServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Built before the contexts because the "next" links embed the bound port.
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // Page one holds two results and an absolute "next" link. Page two holds one and ends the
        // listing. count is 3 on both.
        mServer.createContext("/api/v2/coretypes/", ex -> {
            if ("page=2".equals(ex.getRequestURI().getQuery())) {
                respond(ex, 200, "{\"count\":3,\"next\":null,\"results\":[{\"code\":\"c3\"}]}");
            } else {
                respond(ex, 200, "{\"count\":3,\"next\":\"" + base + "/api/v2/coretypes/?page=2\","
                        + "\"results\":[{\"code\":\"c1\"},{\"code\":\"c2\"}]}");
            }
        });
        // The second page is empty with next null, so iteration must stop without yielding
        // anything more.
        mServer.createContext("/api/v2/jobs/", ex -> respond(ex, 200, "page=2".equals(ex.getRequestURI().getQuery())
                ? "{\"count\":1,\"next\":null,\"results\":[]}"
                : "{\"count\":1,\"next\":\"" + base + "/api/v2/jobs/?page=2\",\"results\":[{\"id\":\"j1\"}]}"));
        // HttpServer routes to the longest matching context, so this wins over "/api/v2/jobs/".
        mServer.createContext("/api/v2/jobs/bad/", ex -> respond(ex, 400, "{\"detail\":\"bad\"}"));
        // A 304 with no body.
        mServer.createContext("/api/v2/jobs/unchanged/", ex -> respond(ex, 304, null));
        mServer.createContext("/api/v2/tasks/t1/", ex -> respond(ex, 200, mTaskPolls.incrementAndGet() == 1
                ? "{\"ready\":false}"
                : "{\"ready\":true,\"success\":true,\"result\":[{\"load\":1}]}"));
        mServer.start();
        mHttpClient = new HttpJobMetadataClient(base);
        mClient = new AuthenticatedMetadataClient(mHttpClient, new ApiTokenCredentials("TOK"));
    }

    @AfterEach
    void stopServer() throws IOException {
        mHttpClient.close();
        mServer.stop(0);
    }

    private void respond(HttpExchange exchange, int status, String body) throws IOException {
        // String.valueOf records a missing header as "null" so the check below fails on it. Every
        // request is recorded, including page two.
        mAuthHeaders.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        if (body == null) {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The exact byte length, not the string length, since UTF-8 may differ.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    void followsNextPageAndSendsTheApiToken() {
        PaginatedResults<CoreType> results = mClient.get(ReadRequest.forCoreTypes());
        List<String> codes = new ArrayList<>();
        for (CoreType coreType : results) {
            codes.add(coreType.getCode());
        }

        assertEquals(List.of("c1", "c2", "c3"), codes);
        // count comes from the server's field.
        assertEquals(3, results.count());
        assertFalse(mAuthHeaders.isEmpty());
        // Every request carried the token, including the follow-up page.
        mAuthHeaders.forEach(header -> assertEquals("Token TOK", header));
    }

    @Test
    void anEmptyLastPageEndsTheListing() {
        List<String> ids = new ArrayList<>();
        for (Job job : mClient.get(ReadRequest.forAllJobs())) {
            ids.add(job.getId());
        }

        // Only j1, the empty last page adds nothing.
        assertEquals(List.of("j1"), ids);
    }

    @Test
    void errorBodyBecomesRescaleApiException() {
        RescaleApiException e = assertThrows(RescaleApiException.class,
                () -> mClient.get(ReadRequest.forJob("bad")));

        assertEquals(400, e.getStatusCode());
        // The error body's fields are rendered after the status.
        assertEquals("(400) [detail: bad]", e.getMessage());
    }

    @Test
    void errorStatusWithoutBodyBecomesRescaleApiException() {
        RescaleApiException e = assertThrows(RescaleApiException.class,
                () -> mClient.get(ReadRequest.forJob("unchanged")));

        // A bodiless non-2xx status is still an error, not an empty success.
        assertEquals(304, e.getStatusCode());
    }

    @Test
    void taskPollerWaitsUntilTheTaskIsReady() throws InterruptedException {
        // The limit of 30_000 is far above the two polls needed.
        List<ObjectNode[]> results = new TaskPoller(mClient)
                .waitForCompletion(List.of("t1"), 30_000, ObjectNode[].class);

        // Exactly two polls: one not ready, then one ready.
        assertEquals(2, mTaskPolls.get());
        assertEquals(1, results.size());
        // Each task's result array is parsed into the requested element type.
        assertEquals(1, results.get(0)[0].get("load").asInt());
    }
}
