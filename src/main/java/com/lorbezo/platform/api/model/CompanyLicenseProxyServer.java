/*
 * One proxy server instance: a number under the "sn" key plus private and public DNS names and IP
 * addresses, read from JSON. isActive requires all four addresses to be present. Equality and hash
 * cover all five fields.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import org.apache.commons.lang.StringUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class CompanyLicenseProxyServer implements Entity {

    /**
     * A primitive, so it stays 0 when the JSON has no "sn" key.
     */
    @JsonProperty("sn")
    private int mSn;

    @JsonProperty("privateDns")
    private String mPrivateDns;

    @JsonProperty("privateIp")
    private String mPrivateIp;

    @JsonProperty("publicDns")
    private String mPublicDns;

    @JsonProperty("publicIp")
    private String mPublicIp;

    /**
     * Left empty so that deserialization can create the instance; there are no setters, so the
     * fields are fixed once read.
     */
    private CompanyLicenseProxyServer() {
    }

    public int getSn() {
        return mSn;
    }

    public String getPrivateDns() {
        return mPrivateDns;
    }

    public String getPublicDns() {
        return mPublicDns;
    }

    public String getPrivateIp() {
        return mPrivateIp;
    }

    public String getPublicIp() {
        return mPublicIp;
    }

    /**
     * Goes through the getters, and blank means null, empty or whitespace only. A single missing
     * value makes the server inactive; for example, a public IP of " " gives false even when the
     * other three are set.
     */
    public boolean isActive() {
        return StringUtils.isNotBlank(getPrivateDns())
                && StringUtils.isNotBlank(getPublicDns())
                && StringUtils.isNotBlank(getPrivateIp())
                && StringUtils.isNotBlank(getPublicIp());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompanyLicenseProxyServer that = (CompanyLicenseProxyServer) o;

        // The int is compared directly and each string is compared null-safely, so two servers
        // with all strings null are equal if their numbers match.
        if (mSn != that.mSn) return false;
        if (mPrivateDns != null ? !mPrivateDns.equals(that.mPrivateDns) : that.mPrivateDns != null) return false;
        if (mPrivateIp != null ? !mPrivateIp.equals(that.mPrivateIp) : that.mPrivateIp != null) return false;
        if (mPublicDns != null ? !mPublicDns.equals(that.mPublicDns) : that.mPublicDns != null) return false;
        return mPublicIp != null ? mPublicIp.equals(that.mPublicIp) : that.mPublicIp == null;
    }

    @Override
    public int hashCode() {
        // Starts from the int value and folds in each string hash with the 31 multiplier, counting
        // null as 0.
        int result = mSn;
        result = 31 * result + (mPrivateDns != null ? mPrivateDns.hashCode() : 0);
        result = 31 * result + (mPrivateIp != null ? mPrivateIp.hashCode() : 0);
        result = 31 * result + (mPublicDns != null ? mPublicDns.hashCode() : 0);
        result = 31 * result + (mPublicIp != null ? mPublicIp.hashCode() : 0);
        return result;
    }
}
