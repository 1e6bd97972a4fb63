/*
 * Holds the host and port of a scheduler endpoint, plus optional ingress and egress gateways and
 * an optional LoginProxy, all bound from JSON. hostname and port are marked required in their JSON
 * mapping. The gateways have no constructor parameter or setter, so they come only from JSON.
 * Equality and hashing cover all five fields, including the nested proxy.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class NetworkConfiguration
{
    @JsonProperty(value = "hostname", required = true)
    private String mHostname;

    /**
     * A primitive int, so it is never null, and getPort boxes it into an Integer.
     */
    @JsonProperty(value = "port", required = true)
    private int mPort;

    @JsonProperty(value = "ingressGateway")
    private String mIngressGateway;

    @JsonProperty(value = "egressGateway")
    private String mEgressGateway;

    @JsonProperty(value = "loginProxy")
    private LoginProxy mLoginProxy;

    @SuppressWarnings("unused")
    private NetworkConfiguration()
    {
        // For deserialization only
    }

    public NetworkConfiguration(String hostname, int port, LoginProxy loginProxy)
    {
        this.mHostname = hostname;
        this.mPort = port;
        this.mLoginProxy = loginProxy;
    }

    public String getHostname()
    {
        return mHostname;
    }

    public Integer getPort()
    {
        return mPort;
    }

    public String getIngressGateway()
    {
        return mIngressGateway;
    }

    public String getEgressGateway()
    {
        return mEgressGateway;
    }

    public LoginProxy getLoginProxy()
    {
        return mLoginProxy;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof NetworkConfiguration)) return false;
        NetworkConfiguration that = (NetworkConfiguration) o;
        // Compares the primitive port by value; the other fields use null-safe comparisons.
        return mPort == that.mPort &&
                Objects.equals(mHostname, that.mHostname) &&
                Objects.equals(mIngressGateway, that.mIngressGateway) &&
                Objects.equals(mEgressGateway, that.mEgressGateway) &&
                Objects.equals(mLoginProxy, that.mLoginProxy);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mHostname, mPort, mIngressGateway, mEgressGateway, mLoginProxy);
    }

    @Override
    public String toString()
    {
        return "NetworkConfiguration{" +
                "mHostname='" + mHostname + '\'' +
                ", mPort=" + mPort +
                ", mIngressGateway='" + mIngressGateway + '\'' +
                ", mEgressGateway='" + mEgressGateway + '\'' +
                ", mLoginProxy=" + mLoginProxy +
                '}';
    }
}
