/*
 * Holds one user's access settings read from JSON: a single public key and an allowed SSH CIDR.
 * Both getters turn empty strings into "nothing". The constructor is private, so instances come
 * from deserialization or from the shared NO_ACCESS constant.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

public final class AccessSettings {

    /**
     * Shared instance with both fields null, so it yields an empty key collection and a null CIDR.
     */
    public static final AccessSettings NO_ACCESS = new AccessSettings();

    @JsonProperty("publicKey")
    private String mPublicKey;

    @JsonProperty("cidrRule")
    private String mAllowedSshCidr;

    private AccessSettings() {
    }

    public Collection<String> getUserPublicKeys() {
        // A null or empty key gives an empty list, and any other value gives a one-element list,
        // so callers can always iterate without a null check.
        return StringUtils.isEmpty(mPublicKey) ? Collections.emptyList() : Arrays.asList(mPublicKey);
    }

    public String getAllowedSshCidr() {
        // An empty string is reported as null, so callers only need a null check to tell that no
        // CIDR rule is set.
        return StringUtils.isEmpty(mAllowedSshCidr) ? null : mAllowedSshCidr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessSettings)) return false;

        AccessSettings that = (AccessSettings) o;

        // Compares the stored fields, not the getter results, so a null key and an empty key make
        // two instances unequal even though both getters report them the same way.
        if (mAllowedSshCidr != null ? !mAllowedSshCidr.equals(that.mAllowedSshCidr) : that.mAllowedSshCidr != null)
            return false;
        if (mPublicKey != null ? !mPublicKey.equals(that.mPublicKey) : that.mPublicKey != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals uses, with null counted as 0 and combined with the 31
        // multiplier.
        int result = mPublicKey != null ? mPublicKey.hashCode() : 0;
        result = 31 * result + (mAllowedSshCidr != null ? mAllowedSshCidr.hashCode() : 0);
        return result;
    }
}
