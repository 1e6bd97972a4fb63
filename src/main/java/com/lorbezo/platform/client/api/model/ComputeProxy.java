/*
 * Deserializes and describes a compute proxy. Jackson reads the "type" property to pick the
 * subclass and also binds that value into mType; only "SOCKS", mapped to ComputeSocksProxy, is
 * registered. Auto-detection is turned off, so only members marked @JsonProperty are read or
 * written. Subclasses turn the host and optional port into JVM arguments and environment variables
 * through the two abstract methods.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.lorbezo.platform.api.model.EnvironmentVariable;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

/**
 * Models the Compute Proxy returned from the Platform. The value of the "type" field selects
 * the subclass used for deserialization.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ComputeSocksProxy.class, name = "SOCKS")
})
public abstract class ComputeProxy extends Proxy {
    // Inclusive bounds; a port passed to the constructor must fall inside them.
    private static final Range EPHEMERAL_PORT_RANGE = new IntRange(49152, 65535);
    @JsonProperty("type")
    protected String mType;
    @JsonProperty("sshPort")
    protected String mSshPort;

    protected ComputeProxy() {
    }

    // Package-private, so only code in this package, such as the subclasses, builds proxies
    // directly; a null type or host throws NullPointerException.
    ComputeProxy(String type, String host, String port) {
        this.mType = Objects.requireNonNull(type);
        this.mHost = Objects.requireNonNull(host);
        this.mPort = requireUnprivilegedPort(port);
    }

    private static String requireUnprivilegedPort(String port) {
        // A null port skips the check. For example "50000" passes, "8080" throws
        // IllegalArgumentException, and a non-numeric string such as "abc" throws
        // NumberFormatException from parseInt.
        if (Objects.nonNull(port) && !EPHEMERAL_PORT_RANGE.containsInteger(Integer.parseInt(port))) {
            throw new IllegalArgumentException(String.format("Port must be an unprivileged port: %s", port));
        }
        return port;
    }

    public String getHost() {
        return this.mHost;
    }

    // Empty when no port was given, which lets subclasses leave out their port settings.
    public Optional<String> getPort() {
        return Optional.ofNullable(mPort);
    }

    public String getType() {
        return this.mType;
    }

    // Stores the value as given, without the range check the constructor applies; null makes
    // getPort return empty.
    public void setPort(String port) {
        this.mPort = port;
    }

    public abstract List<String> getJavaProxyArgs();

    public abstract List<EnvironmentVariable> getEnvironmentVariables();

    @Override
    public String toString() {
        return "ComputeProxy{" +
                "mType='" + mType + '\'' +
                ", mHost='" + mHost + '\'' +
                ", mPort='" + mPort + '\'' +
                ", mSshPort='" + mSshPort + '\'' +
                '}';
    }
}
