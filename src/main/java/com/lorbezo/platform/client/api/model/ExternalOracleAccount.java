/*
 * Holds identifiers, a key fingerprint, a private key and a default region read from JSON for
 * compute type ORACLE. The @Override getters serve OracleClientConfiguration. Equality is
 * null-safe over seven fields and leaves out the default region.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ExternalOracleAccount extends ExternalProviderAccount implements OracleClientConfiguration {
    /**
     * Bound to the JSON property publicVcn, not publicVcnOcid.
     */
    @JsonProperty("publicVcn")
    private String mPublicVcnOcid;

    @JsonProperty("userOcid")
    private String mUserOcid;

    /**
     * The JSON name userFingerprint maps onto mFingerprint, which getFingerprint returns.
     */
    @JsonProperty("userFingerprint")
    private String mFingerprint;

    @JsonProperty("userGroupOcid")
    private String mUserGroupOcid;

    @JsonProperty("tenancyOcid")
    private String mTenancyOcid;

    @JsonProperty("compartmentOcid")
    private String mCompartmentOcid;

    @JsonProperty("privateKey")
    private String mPrivateKey;

    @JsonProperty("defaultRegion")
    private String mDefaultRegion;

    public String getPublicVcnOcid() {
        return mPublicVcnOcid;
    }

    public String getUserGroupOcid() {
        return mUserGroupOcid;
    }

    @Override
    public String getUserOcid() {
        return mUserOcid;
    }

    @Override
    public String getFingerprint() {
        return mFingerprint;
    }

    @Override
    public String getTenancyOcid() {
        return mTenancyOcid;
    }

    @Override
    public String getPrivateKey() {
        return mPrivateKey;
    }

    @Override
    public String getDefaultRegion() {
        return mDefaultRegion;
    }

    public String getCompartmentOcid() {
        return mCompartmentOcid;
    }

    @Override
    public ComputeType getComputeType() {
        return ComputeType.ORACLE;
    }

    @Override
    public String toString() {
        // Uses the commons-lang ToStringBuilder and leaves out the private key and the default
        // region, so this method never puts the key into log text.
        return new ToStringBuilder(this)
                .append("publicVcn", mPublicVcnOcid)
                .append("user", mUserOcid)
                .append("fingerprint", mFingerprint)
                .append("tenancy", mTenancyOcid)
                .append("compartment", mCompartmentOcid)
                .append("userGroup", mUserGroupOcid)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two accounts that differ only in default region compare equal.
        ExternalOracleAccount that = (ExternalOracleAccount) o;
        return Objects.equals(mPublicVcnOcid, that.mPublicVcnOcid) &&
                Objects.equals(mUserOcid, that.mUserOcid) &&
                Objects.equals(mFingerprint, that.mFingerprint) &&
                Objects.equals(mTenancyOcid, that.mTenancyOcid) &&
                Objects.equals(mCompartmentOcid, that.mCompartmentOcid) &&
                Objects.equals(mUserGroupOcid, that.mUserGroupOcid) &&
                Objects.equals(mPrivateKey, that.mPrivateKey);
    }

    /**
     * Hashes six of the seven fields that equals compares and omits the user group. Equal objects
     * still share a hash, while accounts that differ only in user group get the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mPublicVcnOcid, mUserOcid, mFingerprint, mTenancyOcid, mCompartmentOcid, mPrivateKey);
    }
}
