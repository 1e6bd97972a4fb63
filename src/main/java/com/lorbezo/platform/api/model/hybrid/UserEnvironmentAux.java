/*
 * Carries an extra auth token and account string for a user environment, mapped to JSON through
 * @JsonProperty fields. The token is stored Base64-encoded and decoded only by its getter, while
 * equals, hashCode and toString use the stored form.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Base64;
import java.util.Objects;

public class UserEnvironmentAux {
    @JsonProperty("authToken")
    private String mAuthToken;

    @JsonProperty("accountString")
    private String mAccountString;

    /**
     * Public no-argument constructor that Jackson uses before setting the fields.
     */
    public UserEnvironmentAux() {}

    public UserEnvironmentAux(final String authToken, final String accountString) {
        mAuthToken = authToken;
        mAccountString = accountString;
    }

    public String getAuthToken() {
        // Unlike the key getters in UserEnvironment, only null gives null here; a blank string
        // still goes to the decoder. Decoding uses the platform default charset.
        return mAuthToken == null ? null : new String(Base64.getDecoder().decode(mAuthToken));
    }

    public String getAccountString() {
        return mAccountString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserEnvironmentAux)) return false;
        UserEnvironmentAux that = (UserEnvironmentAux) o;
        return Objects.equals(mAuthToken, that.mAuthToken) &&
                Objects.equals(mAccountString, that.mAccountString);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAuthToken, mAccountString);
    }

    @Override
    public String toString() {
        // The token is masked so it does not leak into logs
        return "UserEnvironmentAux{" +
                "mAuthToken='" + (mAuthToken == null ? null : "****") + '\'' +
                ", mAccountString='" + mAccountString + '\'' +
                '}';
    }
}
