package com.lorbezo.platform.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpHost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProxyUtils {

    private static final Logger LOG = LoggerFactory.getLogger(ProxyUtils.class);

    private ProxyUtils() {
        // private on purpose
    }

    /**
     * Returns the first HTTP proxy with a socket address that the selector offers for the URL.
     * Returns null when there is none or when the URL is not a valid URI.
     */
    public static HttpHost getProxyFor(final ProxySelector selector, final String url) {
        try {
            final List<Proxy> proxies = selector.select(new URI(url));

            for (final Proxy p : proxies) {
                // DIRECT and SOCKS entries are skipped, because only HTTP proxies map onto an
                // HttpHost here.
                if (Proxy.Type.HTTP != p.type() || !(p.address() instanceof InetSocketAddress))
                    continue;

                final InetSocketAddress proxyAddress = (InetSocketAddress)p.address();
                final String host = getHost(proxyAddress);
                LOG.info("Found proxy: {}. ClientConfiguration host: {}, port: {}", p, host, proxyAddress.getPort());

                return new HttpHost(host, proxyAddress.getPort());
            }
        } catch (URISyntaxException e) {
            LOG.warn(String.format("Unable to retrieve proxy settings. Tried url: %s", url), e);
        }

        return null;
    }

    /**
     * Uses the unresolved host name of the proxy when available, so that we don't do unnecessary DNS reverse lookups.
     *
     * @param isa {@link InetSocketAddress} instance
     * @return The hostname (if unresolved) or the address
     */
    private static String getHost(final InetSocketAddress isa) {
        return isa.isUnresolved() ? isa.getHostName() : isa.getAddress().getHostAddress();
    }
}
