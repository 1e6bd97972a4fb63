/*
 * Pairs a hostname with an alias read from JSON. There are no setters and the constructor is
 * private, so values are set only by deserialization and stay fixed afterwards.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class CompanyHostAlias implements Entity {

    @JsonProperty("hostname")
    private String mHostname;

    @JsonProperty("alias")
    private String mAlias;

    /**
     * Left empty so that deserialization can create the instance and fill the annotated fields
     * directly.
     */
    private CompanyHostAlias() {
    }

    public String getHostname() {
        return mHostname;
    }

    public String getAlias() {
        return mAlias;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so instanceof accepts exactly the same objects as a getClass()
        // comparison would.
        if (!(o instanceof CompanyHostAlias)) return false;

        CompanyHostAlias that = (CompanyHostAlias) o;

        if (mHostname != null ? !mHostname.equals(that.mHostname) : that.mHostname != null) return false;
        if (mAlias != null ? !mAlias.equals(that.mAlias) : that.mAlias != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Both null fields give 0; otherwise the hostname hash is multiplied by 31 and the alias
        // hash is added.
        int result = mHostname != null ? mHostname.hashCode() : 0;
        result = 31 * result + (mAlias != null ? mAlias.hashCode() : 0);
        return result;
    }
}
