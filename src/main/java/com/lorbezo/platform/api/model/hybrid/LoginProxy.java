/*
 * Holds the host, port and optional login credentials for a proxy, bound from JSON or built by the
 * two public constructors. The login key is kept as Base64 text and decoded only when read through
 * getLoginKey. equals and hashCode compare the encoded form, and toString masks it.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Base64;
import java.util.Objects;

public class LoginProxy
{
    @JsonProperty("hostname")
    private String mHostname;

    @JsonProperty("port")
    private Integer mPort;

    @JsonProperty("loginUsername")
    private String mUsername;

    @JsonProperty("loginKey")
    private String mLoginKey;

    private LoginProxy()
    {
        // For deserialization only
    }

    public String getHostname()
    {
        return mHostname;
    }

    public void setHostname(String hostname)
    {
        this.mHostname = hostname;
    }

    public Integer getPort()
    {
        return mPort;
    }

    public void setPort(Integer port)
    {
        this.mPort = port;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getLoginKey()
    {
        // Decodes on every call using the platform default charset. Example: a stored "aGk="
        // returns "hi". Text that is not valid Base64 throws IllegalArgumentException, and an
        // unset key throws NullPointerException.
        return new String(Base64.getDecoder().decode(mLoginKey));
    }

    /**
     * Leaves the username and key null, and no setter exists for the key, so getLoginKey throws on
     * instances built this way.
     */
    public LoginProxy(String hostname, int port)
    {
        mHostname = hostname;
        mPort = port;
    }

    public LoginProxy(String hostname, int port, String loginUserName, String loginKey)
    {
        mHostname = hostname;
        mPort = port;
        this.mUsername = loginUserName;
        this.mLoginKey = loginKey;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof LoginProxy)) return false;
        LoginProxy that = (LoginProxy) o;
        return Objects.equals(mHostname, that.mHostname) &&
                Objects.equals(mPort, that.mPort) &&
                Objects.equals(mUsername, that.mUsername) &&
                Objects.equals(mLoginKey, that.mLoginKey);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mHostname, mPort, mUsername, mLoginKey);
    }

    @Override
    public String toString()
    {
        return "LoginProxy{" +
                "mHostname='" + mHostname + '\'' +
                ", mPort=" + mPort +
                ", mUsername='" + mUsername + '\'' +
                ", mLoginKey=" + (mLoginKey == null ? "null" : "'****'") +
                '}';
    }
}
