/*
 * Describes the host a scheduler runs on: a NetworkConfiguration plus a job runner path, a login
 * type and an auth type. The network getters delegate to the configuration, so it must be set,
 * from JSON or the public constructor, before they are called. The login and auth types fall back
 * to defaults when blank, and the two requires checks read those defaulted values. equals and
 * hashCode use the raw stored fields, so a null login type and an explicit "DIRECT" are unequal
 * even though getLoginType returns the same value for both.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class SchedulerHost implements Entity
{
    @JsonProperty("networkConfiguration")
    private NetworkConfiguration mNetworkConfiguration;

    @JsonProperty("jobrunnerPath")
    private String mJobRunnerPath;

    @JsonProperty("loginType")
    private String mLoginType;

    @JsonProperty("authType")
    private String mAuthType;


    @SuppressWarnings("unused")
    private SchedulerHost()
    {
    }


    public SchedulerHost(NetworkConfiguration networkConfiguration)
    {
        this.mNetworkConfiguration = networkConfiguration;
    }

    public String getLoginType()
    {
        // Null, empty and whitespace-only values all return "DIRECT". Example: "  " gives
        // "DIRECT", while "RESCALE_PROXY" is returned as is.
        return StringUtils.defaultIfBlank(mLoginType, "DIRECT");
    }

    public void setLoginType(String loginType)
    {
        mLoginType = loginType;
    }

    public String getAuthType()
    {
        // Null, empty and whitespace-only values all return "STANDARD"; any other value is
        // returned unchanged.
        return StringUtils.defaultIfBlank(this.mAuthType, "STANDARD");
    }

    public void setAuthType(String authType)
    {
        this.mAuthType = authType;
    }

    public String getHostname()
    {
        // Throws NullPointerException when no network configuration is set, as after deserializing
        // JSON without "networkConfiguration".
        return mNetworkConfiguration.getHostname();
    }

    public int getPort()
    {
        // Unboxes the Integer from NetworkConfiguration.getPort, which wraps a primitive field and
        // so is never null.
        return mNetworkConfiguration.getPort();
    }

    public Optional<String> getJobRunnerPath()
    {
        // Passing null as the default turns blank text into null, so the Optional is empty for
        // null, "" or whitespace. Any other text is returned untrimmed.
        return Optional.ofNullable(StringUtils.defaultIfBlank(mJobRunnerPath, null));
    }

    public void setJobRunnerPath(String jobRunnerPath)
    {
        this.mJobRunnerPath = jobRunnerPath;
    }

    public String getIngressGateway()
    {
        return mNetworkConfiguration.getIngressGateway();
    }

    public String getEgressGateway()
    {
        return mNetworkConfiguration.getEgressGateway();
    }

    public LoginProxy getLoginProxy()
    {
        return mNetworkConfiguration.getLoginProxy();
    }

    public boolean requiresLoginProxy()
    {
        // Reads the defaulted getter, so an unset login type counts as "DIRECT" and gives false.
        return "RESCALE_PROXY".equals(this.getLoginType());
    }

    public boolean requiresKerberosAuth()
    {
        // Only the exact value "KERBEROS_YUBIKEY" gives true. A blank auth type falls back to
        // "STANDARD" and gives false.
        return "KERBEROS_YUBIKEY".equals(this.getAuthType());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof SchedulerHost)) return false;
        SchedulerHost that = (SchedulerHost) o;
        return Objects.equals(mNetworkConfiguration, that.mNetworkConfiguration) &&
                Objects.equals(mJobRunnerPath, that.mJobRunnerPath) &&
                Objects.equals(mLoginType, that.mLoginType) &&
                Objects.equals(mAuthType, that.mAuthType);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mNetworkConfiguration, mJobRunnerPath, mLoginType, mAuthType);
    }


    @Override
    public String toString()
    {
        return "SchedulerHost{" +
                "mNetworkConfiguration=" + mNetworkConfiguration +
                ", mJobRunnerPath='" + mJobRunnerPath + '\'' +
                ", mLoginType='" + mLoginType + '\'' +
                ", mAuthType='" + mAuthType + '\'' +
                '}';
    }
}
