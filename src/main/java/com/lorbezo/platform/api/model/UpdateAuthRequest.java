/*
 * A request that pairs a user name with an SshIdentifier, serialized as "userName" and
 * "sshIdentifier". The public constructor requires a non-null identifier. The private constructor
 * is left for deserialization and skips those checks. fromUpdateAuthRequest rebuilds a request
 * through the checked constructor. Equality and hash cover both fields.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.util.StringArguments;

import java.util.Objects;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonAutoDetect(
        fieldVisibility = Visibility.NONE,
        getterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE
)

public class UpdateAuthRequest implements Entity {

    @JsonProperty("userName")
    private String mUsername;

    @JsonProperty("sshIdentifier")
    private SshIdentifier mSshIdentifier;

    private UpdateAuthRequest() {}

    public UpdateAuthRequest(final String username, final SshIdentifier sshIdentifier) {
        // The identifier is checked before the user name, so when both are bad the identifier's
        // NullPointerException is the one thrown.
        this.mSshIdentifier = Objects.requireNonNull(sshIdentifier);
        this.mUsername = StringArguments.requireNonBlank(username);
    }

    public String getUsername() { return this.mUsername;}

    public SshIdentifier getSshIdentifier() { return this.mSshIdentifier;}

    public static UpdateAuthRequest fromUpdateAuthRequest(final UpdateAuthRequest currentAuth) {
        // The new request holds the same SshIdentifier reference, not a copy. Re-running the
        // constructor checks makes a deserialized request with missing fields fail here. A null
        // argument throws NullPointerException.
        return new UpdateAuthRequest(currentAuth.getUsername(), currentAuth.getSshIdentifier());
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.mSshIdentifier)
                .append(this.mUsername)
                .toHashCode();
    }

    @Override
    public boolean equals(final Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (!(other instanceof UpdateAuthRequest)) {
            return false;
        }
        final UpdateAuthRequest uar = (UpdateAuthRequest) other;
        // Both fields must be equal. SshIdentifier equality looks only at its auth, so differing
        // public keys do not make two requests unequal.
        return new EqualsBuilder()
                .append(this.mSshIdentifier, uar.getSshIdentifier())
                .append(this.mUsername, uar.getUsername())
                .isEquals();
    }
}
