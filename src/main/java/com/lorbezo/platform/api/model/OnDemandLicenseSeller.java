/*
 * A read-only value with a code and a name, loaded from JSON through the two annotated fields.
 * There are no setters, so the values come from deserialization. Text form, equality and hash all
 * use the same two fields.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonAutoDetect(
		fieldVisibility = Visibility.NONE,
		getterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE
)
public class OnDemandLicenseSeller implements Entity {

    @JsonProperty("code")
    private String mCode;

    @JsonProperty("name")
    private String mName;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("code", mCode)
                .append("name", mName)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OnDemandLicenseSeller)) return false;

        OnDemandLicenseSeller that = (OnDemandLicenseSeller) o;

        // Two sellers are equal only when both code and name match, and two nulls count as a
        // match. hashCode uses the same two fields in the same order, so equal objects hash alike.
        return new EqualsBuilder().append(mCode, that.mCode).append(mName, that.mName).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(mCode).append(mName).toHashCode();
    }
}
