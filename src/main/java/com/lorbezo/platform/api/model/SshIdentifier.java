/*
 * Wraps a RemoteSessionAuth together with an optional public key. keyPair builds a private-key
 * auth and stores the trimmed public key. mfaToken builds a token auth and leaves the public key
 * null. The public constructor wraps an existing auth. Equality and hash depend only on the auth,
 * so two identifiers that differ only in public key are equal.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.util.StringArguments;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonAutoDetect(
		fieldVisibility = Visibility.NONE,
		getterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE
)

public class SshIdentifier implements Entity {

    @JsonProperty("publicKey")
    private String mPublicKey;

    //  RemoteSessionAuth may contain a private key
    @JsonProperty("remoteSessionAuth")
    private RemoteSessionAuth mRemoteSessionAuth;

    private SshIdentifier() {
    }

    /**
     * Only the public key is trimmed, so a trailing newline on it is dropped. The private key is
     * stored as given.
     */
    private SshIdentifier(final String privateKey, final String publicKey) {
        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(publicKey);
        this.mRemoteSessionAuth = RemoteSessionAuth.privateKey(privateKey);
        this.mPublicKey = publicKey.trim();
    }

    /**
     * mPublicKey stays null here, so getPublicKey returns empty.
     */
    private SshIdentifier(final String mfaContent) {
        this.mRemoteSessionAuth = RemoteSessionAuth.mfaToken(mfaContent);
    }

    public SshIdentifier(final RemoteSessionAuth remoteSessionAuth) {
        this.mRemoteSessionAuth = Preconditions.checkNotNull(remoteSessionAuth);
    }

    public static SshIdentifier keyPair(final String privateKey, final String publicKey) {
        // requireNonNull runs first, so a null argument fails with NullPointerException before the
        // blank check runs.
        return new SshIdentifier(StringArguments.requireNonBlank(Objects.requireNonNull(privateKey)),
                StringArguments.requireNonBlank(Objects.requireNonNull(publicKey)));
    }

    public static SshIdentifier mfaToken(final String mfaContent) {
        return new SshIdentifier(StringArguments.requireNonBlank(Objects.requireNonNull(mfaContent)));
    }

    /**
     * Empty for token identifiers and for JSON that has no "publicKey".
     */
    public Optional<String> getPublicKey() {
        return Optional.ofNullable(mPublicKey);
    }

    public RemoteSessionAuth getRemoteSessionAuth() {
        return this.mRemoteSessionAuth;
    }

    @Override
    public int hashCode() {
        // Only the auth is hashed, matching equals; the public key plays no part.
        return new HashCodeBuilder()
                .append(this.mRemoteSessionAuth)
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
        if (!(other instanceof SshIdentifier)) {
            return false;
        }
        final SshIdentifier rhs = (SshIdentifier) other;
        final RemoteSessionAuth rhsRemoteSessAuth = rhs.getRemoteSessionAuth();
        return new EqualsBuilder()
                .append(this.mRemoteSessionAuth, rhsRemoteSessAuth)
                .isEquals();
    }

    public static SshIdentifier fromRemoteSessionAuthMFA(final RemoteSessionAuth remoteSessionAuth) {
        // The content goes into a new token auth whatever the mode of the given auth. A null
        // argument throws NullPointerException from getContent.
        return SshIdentifier.mfaToken(remoteSessionAuth.getContent());
    }

    /**
     * The content of the given auth is taken as the private key.
     */
    public static SshIdentifier fromRemoteSessionAuthKeyPair(RemoteSessionAuth remoteSessionAuth, String publicKey) {
        // A null public key throws NullPointerException inside keyPair. The public key is trimmed
        // there.
        return SshIdentifier.keyPair(remoteSessionAuth.getContent(), publicKey);
    }
}
