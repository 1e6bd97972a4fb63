/*
 * Asks a ProxySelector which proxy to use for a URL and converts the first HTTP proxy with a
 * socket address into an HttpHost, returning null for a malformed URL or when no such proxy is
 * offered.
 */
package com.lorbezo.platform.transfer;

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
    }

    /**
     * Use the ProxySelector to do lookups for the given URL.
     *
     * @return null if lookup fails, otherwise return new HttpHost(host, port)
     */
    public static HttpHost getProxyFor(ProxySelector selector, String url) {
        try {
            List<Proxy> proxies = selector.select(new URI(url));
            for (Proxy p : proxies) {
                // DIRECT and SOCKS entries are skipped; the first HTTP entry with an
                // InetSocketAddress wins.
                if (Proxy.Type.HTTP == p.type() && p.address() instanceof InetSocketAddress) {
                    InetSocketAddress proxyAddress = (InetSocketAddress) p.address();
                    String host = getHost(proxyAddress);
                    LOG.info("Found proxy: {}. ClientConfiguration host: {}, port: {}", p, host, proxyAddress.getPort());
                    return new HttpHost(host, proxyAddress.getPort());
                }
            }
        } catch (URISyntaxException e) {
            LOG.warn(String.format("Unable to retrieve proxy settings. Tried url: %s", url), e);
        }
        return null;
    }

    private static String getHost(InetSocketAddress isa) {
        // An unresolved address has no InetAddress, so its host name is used; a resolved one
        // yields its literal IP string.
        return isa.isUnresolved() ? isa.getHostName() : isa.getAddress().getHostAddress();
    }
}
