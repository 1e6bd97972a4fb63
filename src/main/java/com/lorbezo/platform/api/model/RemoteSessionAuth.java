/*
 * Pairs an authentication mode with its secret content. The public constructor and the two
 * factories require a non-null mode. The private constructor leaves both fields unset until
 * deserialization fills "mode" and "content". Each mode carries an SSH authentication method name,
 * and toString prints only the mode.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.util.StringArguments;

import java.util.Objects;

import org.apache.commons.lang.builder.ToStringBuilder;

public class RemoteSessionAuth implements Entity {
    @JsonProperty("mode")
    private Mode mMode;

    @JsonProperty("content")
    private String mSensitiveContent;

    public enum Mode {
        /**
         * "publickey" and "keyboard-interactive" are SSH authentication method names. Key content
         * uses the first, token content the second.
         */
        PRIVATE_KEY("publickey"),
        MFA_TOKEN("keyboard-interactive");

        private final String mPreferredAuthentication;

        Mode(String preferredAuthentication) {
            mPreferredAuthentication = preferredAuthentication;
        }

        String getPreferredAuthentication() {
            return mPreferredAuthentication;
        }

        /**
         * Returns the SSH method name rather than the constant name, so concatenation shows, for
         * example, "publickey".
         */
        @Override
        public String toString() {
            return mPreferredAuthentication;
        }

    }

    /**
     * Skips the null and blank checks of the public constructor.
     */
    private RemoteSessionAuth() {
    }

    public RemoteSessionAuth(Mode mode, String content) {
        // requireNonNull throws NullPointerException for a null mode, before the content is
        // checked.
        mMode = Objects.requireNonNull(mode);
        mSensitiveContent = StringArguments.requireNonBlank(content);
    }

    public static RemoteSessionAuth privateKey(final String privateKey) {
        return new RemoteSessionAuth(Mode.PRIVATE_KEY, privateKey);
    }

    public static RemoteSessionAuth mfaToken(final String token) {
        return new RemoteSessionAuth(Mode.MFA_TOKEN, token);
    }

    public Mode getMode() {
        return mMode;
    }

    public String getContent() {
        return mSensitiveContent;
    }

    /**
     * Reads the mode's field directly, so it throws NullPointerException if the mode was never
     * set.
     */
    public String getPreferredAuthentication() {
        return this.mMode.mPreferredAuthentication;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteSessionAuth)) return false;
        final RemoteSessionAuth remoteSessionAuth = (RemoteSessionAuth) o;
        // Enum constants compare by identity. Content is compared null-safely.
        return mMode == remoteSessionAuth.mMode &&
                Objects.equals(mSensitiveContent, remoteSessionAuth.mSensitiveContent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMode, mSensitiveContent);
    }

    // The sensitive content is left out on purpose.
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("mMode", this.mMode)
                .toString();
    }
}
