/*
 * Produces AWS SDK client settings with a fixed socket timeout, retry count and the shared custom
 * retry policy. It can also point them at whichever proxy the JVM's default ProxySelector picks
 * for a service URL.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.ClientConfiguration;
import com.lorbezo.platform.proxy.ProxyCredentials;
import com.lorbezo.platform.proxy.ProxyUtils;

import java.net.ProxySelector;

import org.apache.http.HttpHost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creation of ClientConfiguration
 *
 */
public class ClientConfigurationFactory {

  private static final Logger LOG = LoggerFactory.getLogger(ClientConfigurationFactory.class);

  /** @see ClientConfiguration#setSocketTimeout(int) */
  private int mSocketTimeout;

  /** @see MoreRetryPolicies#CUSTOM_RETRY_POLICY */
  private int mMaxRetry;

  public ClientConfigurationFactory() {
    // Defaults: 1000 * 60 * 2 = 120000 ms socket timeout and 10 error retries.
    this(1000 * 60 * 2, 10 /* retry */);
  }

  public ClientConfigurationFactory(int socketTimeout, int maxRetry) {
    mSocketTimeout = socketTimeout;
    mMaxRetry = maxRetry;
  }

  /**
   * Each call returns a new ClientConfiguration, so callers may mutate the result freely.
   */
  public ClientConfiguration create() {
    return new ClientConfiguration()
        .withSocketTimeout(mSocketTimeout)
        .withMaxErrorRetry(mMaxRetry)
        .withRetryPolicy(MoreRetryPolicies.CUSTOM_RETRY_POLICY);
  }

  public ClientConfiguration createForProxy(String serviceUrl, ProxyCredentials proxyCreds) {
    ClientConfiguration config = create();

    LOG.info("Detecting proxy for {}", serviceUrl);
    ProxySelector selector = ProxySelector.getDefault();
    HttpHost proxy = ProxyUtils.getProxyFor(selector, serviceUrl);
    // When no proxy is found, the configuration stays exactly as create() made it.
    if (proxy != null) {
      config.setProxyHost(proxy.getHostName());
      config.setProxyPort(proxy.getPort());
      // Domain and password are applied only when a username is set; otherwise the proxy is used
      // without authentication.
      if (proxyCreds.getUsername() != null) {
        LOG.info("Configuring proxy authentication for {}", proxyCreds);
        config.setProxyDomain(proxyCreds.getDomain());
        config.setProxyUsername(proxyCreds.getUsername());
        config.setProxyPassword(proxyCreds.getPassword());
      }
    }
    return config;
  }


}
