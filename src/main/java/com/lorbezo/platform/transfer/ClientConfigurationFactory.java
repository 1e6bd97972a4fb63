package com.lorbezo.platform.transfer;

import com.amazonaws.ClientConfiguration;

import java.net.ProxySelector;

import org.apache.http.HttpHost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientConfigurationFactory {
    private static final Logger LOG = LoggerFactory.getLogger(ClientConfigurationFactory.class);
    private int mSocketTimeout;
    private int mMaxRetry;

    public ClientConfigurationFactory() {
        // The defaults are a 120 s socket timeout (in milliseconds) and 10 error retries.
        this(120 * 1000, 10);
    }

    public ClientConfigurationFactory(int socketTimeout, int maxRetry) {
        mSocketTimeout = socketTimeout;
        mMaxRetry = maxRetry;
    }

    /**
     * This method will configure an S3 client configuration.  This configuration will probe the
     * network layer in order to determine the proper proxy server for connecting and use those
     * proxy settings if necessary.
     *
     * @param serviceUrl A URL for any service that the client will need to connect to
     * @param proxyCreds the proxy credentials to authenticate against the network proxy
     * @return a client configuration for connecting to S3
     */
    public ClientConfiguration create(String serviceUrl, ProxyCredentials proxyCreds) {
        ClientConfiguration config =
                new ClientConfiguration()
                        .withSocketTimeout(mSocketTimeout)
                        .withMaxErrorRetry(mMaxRetry);

        LOG.info("Detecting proxy for {}", serviceUrl);
        ProxySelector selector = ProxySelector.getDefault();

        HttpHost proxy = ProxyUtils.getProxyFor(selector, serviceUrl);
        // With no proxy the client connects directly and proxyCreds is ignored.
        if (proxy != null) {
            config.setProxyHost(proxy.getHostName());
            config.setProxyPort(proxy.getPort());

            // proxyCreds must not be null once a proxy is found. ANONYMOUS has a null username, so
            // it skips authentication.
            if (proxyCreds.getUsername() != null) {
                // This logs toString, which holds only the domain and username, never the
                // password.
                LOG.info("Configuring proxy authentication for {}", proxyCreds);
                config.setProxyDomain(proxyCreds.getDomain());
                config.setProxyUsername(proxyCreds.getUsername());
                config.setProxyPassword(proxyCreds.getPassword());
            }
        }

        return config;
    }
}
