/*
 * Builds Apache HttpClient instances whose timeouts, pool size and retry policies are fixed when
 * the factory is constructed. Both shorter constructors funnel into the one taking a status retry
 * strategy and an exception retry handler, and create() applies the stored values to a new client.
 * The static createAggressiveRetryingClient pairs RetryOnErrorResponses for 500, 502, 503 and 504
 * responses with RetryTimeoutsHandler for network failures, both allowed up to 1,000 retries.
 */
package com.lorbezo.platform.client.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.SocketConfig;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultServiceUnavailableRetryStrategy;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

// Creates Apache HttpClient instances with some reasonable defaults
public class HttpClientFactory {

	/**
	 * Five minutes gives 300,000 ms; millisecond values are cast to int because the HttpClient
	 * config setters take int.
	 */
	public static final int DEFAULT_SOCKET_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(5);
	public static final int DEFAULT_CONNECTION_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(50);
	public static final int DEFAULT_MAX_CONNECTIONS = 1024;
    /**
     * Borrows the retry count of the library's shared default handler, so the no-argument factory
     * matches the library's own default.
     */
    public static final int DEFAULT_MAX_RETRIES = DefaultHttpRequestRetryHandler.INSTANCE.getRetryCount();
	public static final int DEFAULT_RETRY_DELAY = (int) TimeUnit.SECONDS.toMillis(10);
    public static final int MAX_RETRY_DELAY = (int) TimeUnit.MINUTES.toMillis(10);
    /**
     * Large enough that the aggressive client in practice retries until it succeeds or its thread
     * is interrupted.
     */
    public static final int EFFECTIVELY_INFINITE_RETRIES = 1_000;
	
	/**
	 * Supports retries on HTTP status 500, 502, 503, 504, network problems and timeouts.
	 */
	public static HttpClient createAggressiveRetryingClient() {
		// Statuses 500, 502, 503 and 504 are retried after a fixed 10 s pause. Network failures
		// back off linearly and are capped at 10 minutes: the 3rd failure waits 30 s, and from the
		// 60th on each wait is 600 s.
		return new HttpClientFactory(DEFAULT_SOCKET_TIMEOUT,
                                     DEFAULT_CONNECTION_TIMEOUT,
                                     DEFAULT_MAX_CONNECTIONS,
                                     new RetryOnErrorResponses(EFFECTIVELY_INFINITE_RETRIES, DEFAULT_RETRY_DELAY),
                                     new RetryTimeoutsHandler(EFFECTIVELY_INFINITE_RETRIES, DEFAULT_RETRY_DELAY, MAX_RETRY_DELAY))
                .create();
	}

	private final int mSocketTimeout;
	private final int mConnectionTimeout;
	private final int mMaxConnections;
	private final ServiceUnavailableRetryStrategy mRetryStrategy;
    private final HttpRequestRetryHandler mRetryHandler;

	/** Creates a factory with some reasonable defaults */
	public HttpClientFactory() {
		this(DEFAULT_SOCKET_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_MAX_CONNECTIONS, DEFAULT_MAX_RETRIES, DEFAULT_RETRY_DELAY);
	}

	/** Creates a factory using the default retry strategy and retry handler with the given retry settings */
	public HttpClientFactory(final int socketTimeout,
                             final int connectionTimeout,
                             final int maxConnections,
                             final int maxRetries,
                             final int retryDelayMillis) {
		// The library default strategy retries only status 503, using the same count and delay as
		// the handler.
		this(socketTimeout,
             connectionTimeout,
             maxConnections,
             new DefaultServiceUnavailableRetryStrategy(maxRetries, retryDelayMillis),
             // flag set to:  DO NOT retry requests that have already been sent
             new DefaultHttpRequestRetryHandler(maxRetries, false));
	}

	/** Creates a factory using the given retry strategy and retry handler */
	public HttpClientFactory(final int socketTimeout,
                             final int connectionTimeout,
                             final int maxConnections,
                             final ServiceUnavailableRetryStrategy retryStrategy,
                             final HttpRequestRetryHandler retryHandler) {
		mSocketTimeout = socketTimeout;
		mConnectionTimeout = connectionTimeout;
		mMaxConnections = maxConnections;
		mRetryStrategy = retryStrategy;
        mRetryHandler = retryHandler;
	}

	public HttpClient create() {
		// Each create() call builds its own pool, so clients from one factory never share
		// connections.
		final PoolingHttpClientConnectionManager connectionPool = new PoolingHttpClientConnectionManager();
		// One limit serves as both the per-route and the total cap, so a single host may take the
		// whole pool.
		connectionPool.setDefaultMaxPerRoute(mMaxConnections);
		connectionPool.setMaxTotal(mMaxConnections);
		// The socket config sets the read timeout on pooled sockets, alongside the per-request
		// socket timeout below.
		connectionPool.setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(mSocketTimeout).build());

		return HttpClients.custom()
                .setDefaultRequestConfig(RequestConfig.custom()
                        .setConnectTimeout(mConnectionTimeout)
                        .setConnectionRequestTimeout(mConnectionTimeout)
                        .setSocketTimeout(mSocketTimeout)
                        .setStaleConnectionCheckEnabled(true)
                        .build())
                .setConnectionManager(connectionPool)
                .setServiceUnavailableRetryStrategy(mRetryStrategy)
                .setRetryHandler(mRetryHandler)
                .build();
	}
}
