/*
 * Builds a SOCKS proxy and renders it as JVM system properties or environment variables. Its type
 * string is java.net.Proxy.Type.SOCKS.name(), "SOCKS", which matches the subtype name ComputeProxy
 * registers for deserialization.
 */
package com.lorbezo.platform.client.api.model;

import com.lorbezo.platform.api.model.EnvironmentVariable;

import java.util.ArrayList;
import java.util.List;

public class ComputeSocksProxy extends ComputeProxy {
    private ComputeSocksProxy() {
    }

    public ComputeSocksProxy(String host, String port) {
        super(java.net.Proxy.Type.SOCKS.name(), host, port);
    }

    @Override
    public List<String> getJavaProxyArgs() {
        // Example: host "gw" and port "50000" yield [-DsocksProxyHost=gw, -DsocksProxyPort=50000];
        // with no port only the host property is added.
        ArrayList<String> args = new ArrayList<>();
        args.add(String.format("-DsocksProxyHost=%s", getHost()));
        getPort().ifPresent(port -> args.add(String.format("-DsocksProxyPort=%s", port)));
        return args;
    }

    @Override
    public List<EnvironmentVariable> getEnvironmentVariables() {
        // Same rule as the Java arguments: SOCKS_PROXY_HOST is always added, SOCKS_PROXY_PORT only
        // when a port is present.
        ArrayList<EnvironmentVariable> environmentVariables = new ArrayList<>();
        environmentVariables.add(new EnvironmentVariable("SOCKS_PROXY_HOST", getHost()));
        getPort().ifPresent(port -> environmentVariables.add(new EnvironmentVariable("SOCKS_PROXY_PORT", port)));
        return environmentVariables;
    }
}
