/*
 * Derives and compares host names: it takes the first label of a dotted name, builds a name from a
 * base label plus another name's domain, loosely matches two names by the letters and digits of
 * their first label, resolves a name to an IP address, and finds the local host name. All methods
 * are static, and the only state they share is the logger. localHostname first asks the JVM for
 * the local name and treats "localhost" as a failure. It then runs the hostname command, and
 * returns "unknown" when both attempts fail.
 */
package com.lorbezo.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility functions for working with Hostnames
 */
public final class HostnameUtils {
    private static final Logger LOG = LoggerFactory.getLogger(HostnameUtils.class);
    private static final String LOCALHOST = "localhost";

    /**
     * StringUtils.split returns null for null input and an empty array for "", so both give "".
     * For example, "web01.example.com" gives "web01".
     */
    public static String shortHostname(String hostname) {
        String[] tokens = StringUtils.split(hostname, '.');
        if (tokens == null || tokens.length < 1) {
            return "";
        }
        return tokens[0];
    }

    /**
     * Keeps the first label of base and replaces the rest with every label after the first in
     * hostname. For example, ("db", "web01.corp.local") and ("db.x", "web01.corp.local") both give
     * "db.corp.local". A base with three or more labels, or a hostname with fewer than two labels
     * or null, comes back as base unchanged, with a null base turned into "".
     */
    public static String join(String base, String hostname) {
        base = base == null ? "" : base;
        String[] baseTokens = StringUtils.split(base, '.');
        String[] hostnameTokens = StringUtils.split(hostname, '.');

        if (base == null || baseTokens.length == 0 || baseTokens.length > 2) {
            return base;
        } else if (hostnameTokens == null || hostnameTokens.length < 2) {
            return base;
        }

        List<String> tokens = new ArrayList<>();
        tokens.add(baseTokens[0]);
        for (int i = 1; i < hostnameTokens.length; i++) {
            tokens.add(hostnameTokens[i]);
        }
        return String.join(".", tokens);
    }

    /**
     * Throws NullPointerException if either argument is null. Identical strings match at once,
     * including two empty strings; otherwise the first labels are compared loosely.
     */
    public static boolean hostnamesMatch(String nodeHostname, String privateHostname) {
        Objects.requireNonNull(nodeHostname);
        Objects.requireNonNull(privateHostname);

        String[] hostnameTokens = StringUtils.split(privateHostname, '.');
        String[] nodeNameTokens = StringUtils.split(nodeHostname, '.');
        if (nodeHostname.equals(privateHostname)) {
            return true;
        } else {
            return HostnameUtils.hostnameTokensMatch(hostnameTokens, nodeNameTokens);
        }
    }

    /**
     * The prefix is the text before the first digit of each first label, and the two prefixes must
     * be equal. After the last occurrence of that prefix, one remainder must contain the other.
     * For example, "node12" and "node123" match because "123" contains "12", while "node1" and
     * "node2" do not match. "node" matches "node5", because every string contains the empty
     * remainder. A first label made only of digits splits to an empty array and never matches.
     */
    private static boolean hostnameTokensMatch(String[] hostnameTokens, String[] nodeNameTokens) {
        Objects.requireNonNull(hostnameTokens);
        Objects.requireNonNull(nodeNameTokens);

        if (hostnameTokens.length < 1 || nodeNameTokens.length < 1) {
            return false;
        }

        String[] prefixHostnameTokens = hostnameTokens[0].split("\\d");
        String[] prefixNodeNameTokens = nodeNameTokens[0].split("\\d");
        if (prefixHostnameTokens.length < 1 || prefixNodeNameTokens.length < 1) {
            return false;
        }

        if (!prefixHostnameTokens[0].equals(prefixNodeNameTokens[0])) {
            return false;
        }

        int lastIndexHostNamePrefix = hostnameTokens[0].lastIndexOf(prefixHostnameTokens[0]);
        int lastIndexNodeNamePrefix = nodeNameTokens[0].lastIndexOf(prefixHostnameTokens[0]);

        String comparisonString = hostnameTokens[0].substring(lastIndexHostNamePrefix + prefixHostnameTokens[0].length());
        String nodeString = nodeNameTokens[0].substring(lastIndexNodeNamePrefix + prefixHostnameTokens[0].length());
        return nodeString.contains(comparisonString) || comparisonString.contains(nodeString);
    }

    /**
     * Returns the textual IP address of the first address the resolver gives. If the name cannot
     * be resolved, a warning is logged and an empty Optional is returned.
     */
    public static Optional<String> ipForHostname(String hostname) {
        try {
            return Optional.of(InetAddress.getByName(hostname).getHostAddress());
        } catch (UnknownHostException e) {
            LOG.warn("Unable to determine IP for {} ({})", hostname, e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Attempts to get the local hostname first from {@link InetAddress#getLocalHost()}, and if that
     * fails, tries to get it from the hostname command.
     *
     * @return The local hostname, or unknown.
     */
    public static String localHostname() {
        try {
            // The InetAddress hostname is used unless it is "localhost", in which case
            // getHostnameFromProcess is used as a fallback
            return getHostNameFromInetAddress();
        } catch (UnknownHostException e) {
            LOG.warn("Unable to determine hostname. Trying to retrieve it from the hostname process.", e);
            try {
                return getHostnameFromProcess();
            } catch (IOException ex) {
                LOG.warn("Unable to determine host.", ex);
            } catch (InterruptedException ex) {
                LOG.warn("Unable to determine host.", ex);
            }
        }
        // This line is reached only when the local address lookup failed and the hostname command
        // also threw.
        return "unknown";
    }
    /**
     * A name of "localhost" is turned into an UnknownHostException so that localHostname falls
     * back to the command.
     */
    private static String getHostNameFromInetAddress() throws UnknownHostException {
        String hostName = InetAddress.getLocalHost().getHostName();
        if (LOCALHOST.equals(hostName)) {
            throw new UnknownHostException(LOCALHOST);
        }
        return hostName;
    }

    /**
     * Standard error is merged into standard output, so any error text ends up in the result. All
     * output is read before waitFor, and it is trimmed to drop the trailing newline. A nonzero
     * exit status becomes an IOException, and the stream is closed in every case.
     */
    private static String getHostnameFromProcess() throws IOException, InterruptedException {
        Process p = new ProcessBuilder()
                .command("hostname")
                .redirectErrorStream(true)
                .start();
        InputStream in = p.getInputStream();
        try {
            String result = IOUtils.toString(in, Charsets.UTF_8).trim();
            if (p.waitFor() != 0) {
                throw new IOException("hostname command failed.");
            }
            return result;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private HostnameUtils() { }
}
