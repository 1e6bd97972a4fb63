/*
 * Holds a user's login and authentication settings as a Jackson-mapped value object. Only fields
 * marked with @JsonProperty are read or written, because auto-detection of fields and accessors is
 * turned off. Secret keys are kept in their Base64-encoded form and are decoded only by their
 * getters. Equality, hashing and toString work on the encoded fields.
 */
package com.lorbezo.platform.api.model.hybrid;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.api.model.EnvironmentVariable;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class UserEnvironment implements Entity {
    @JsonProperty("loginUsername")
    private String mUsername;
    @JsonProperty("homeDir")
    private String mHomeDir;
    @JsonProperty("javaHome")
    private String mJavaHome;
    /**
     * Holds the login key Base64-encoded, exactly as received; getLoginKey decodes it.
     */
    @JsonProperty("loginKey")
    private String mLoginKey;

    /**
     * Starts as an empty map, so a JSON document without environmentVariables still yields an
     * empty list; both constructors replace it with the caller's map.
     */
    @JsonProperty(value = "environmentVariables", required = false)
    private Map<String, String> mEnvironmentVariables = new HashMap<>();

    @JsonProperty("authPrincipal")
    private String mAuthPrincipal;

    @JsonProperty("authRealm")
    private String mAuthRealm;

    @JsonProperty("authKey")
    private String mAuthKey;

    @JsonProperty("aux")
    private UserEnvironmentAux mAux;

    /**
     * No-argument constructor for Jackson, which creates the instance and then fills the annotated
     * fields directly.
     */
    private UserEnvironment() {
    }

    /**
     * Sets the login key but leaves the auth fields and aux null; the other constructor does the
     * opposite, so neither constructor sets both.
     */
    public UserEnvironment(final String username,
                           final String homeDir,
                           final String javaHome,
                           final String loginKey,
                           final Map<String, String> environmentVariables) {
        mUsername = username;
        mHomeDir = homeDir;
        mJavaHome = javaHome;
        mLoginKey = loginKey;
        mEnvironmentVariables = environmentVariables;
    }

    public UserEnvironment(final String username,
                           final String homeDir,
                           final String javaHome,
                           final Map<String, String> environmentVariables,
                           final String authPrincipal,
                           final String authRealm,
                           final String authKey,
                           final UserEnvironmentAux aux) {
        mUsername = username;
        mHomeDir = homeDir;
        mJavaHome = javaHome;
        mEnvironmentVariables = environmentVariables;
        mAuthPrincipal = authPrincipal;
        mAuthRealm = authRealm;
        mAuthKey = authKey;
        mAux = aux;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getHomeDir() {
        return mHomeDir;
    }

    public String getLoginKey() {
        // Null, empty and whitespace-only values give null. Otherwise the Base64 text is decoded
        // and the bytes are turned into a String with the platform default charset, so "YWJj"
        // becomes "abc". Text that is not valid Base64 makes the decoder throw
        // IllegalArgumentException.
        return StringUtils.isBlank(mLoginKey) ? null : new String(Base64.getDecoder().decode(mLoginKey));
    }

    public List<EnvironmentVariable> getEnvironmentVariables() {
        // Builds a new list on each call, in the map's iteration order; with the default HashMap
        // that order is not fixed. The map must be non-null, which holds unless a constructor was
        // given null.
        return mEnvironmentVariables.entrySet().stream()
                .map(entry -> new EnvironmentVariable(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
    }

    public String getJavaHome() {
        return mJavaHome;
    }

    public String getAuthPrincipal() {
        return mAuthPrincipal;
    }

    public String getAuthRealm() {
        return mAuthRealm;
    }

    public String getAuthKey() {
        // Decodes the same way as getLoginKey, with the same null result for blank values and the
        // same exception for invalid Base64.
        return StringUtils.isBlank(mAuthKey) ? null : new String(Base64.getDecoder().decode(mAuthKey));
    }

    public UserEnvironmentAux getUserEnvironmentAux() {
        return mAux;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserEnvironment)) return false;
        UserEnvironment that = (UserEnvironment) o;
        // Compares the stored encoded keys rather than decoded ones, so two objects are equal only
        // when their Base64 text matches.
        return Objects.equals(mUsername, that.mUsername) &&
                Objects.equals(mHomeDir, that.mHomeDir) &&
                Objects.equals(mJavaHome, that.mJavaHome) &&
                Objects.equals(mLoginKey, that.mLoginKey) &&
                Objects.equals(mEnvironmentVariables, that.mEnvironmentVariables) &&
                Objects.equals(mAuthPrincipal, that.mAuthPrincipal) &&
                Objects.equals(mAuthRealm, that.mAuthRealm) &&
                Objects.equals(mAuthKey, that.mAuthKey) &&
                Objects.equals(mAux, that.mAux);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUsername, mHomeDir, mJavaHome, mLoginKey, mEnvironmentVariables,
                mAuthPrincipal, mAuthRealm, mAuthKey, mAux);
    }

    @Override
    public String toString() {
        // Keys are masked so they do not leak into logs
        return "UserEnvironment{" +
                "mUsername='" + mUsername + '\'' +
                ", mHomeDir='" + mHomeDir + '\'' +
                ", mJavaHome='" + mJavaHome + '\'' +
                ", mLoginKey='" + (mLoginKey == null ? null : "****") + '\'' +
                ", mEnvironmentVariables=" + mEnvironmentVariables +
                ", mAuthPrincipal='" + mAuthPrincipal + '\'' +
                ", mAuthRealm='" + mAuthRealm + '\'' +
                ", mAuthKey='" + (mAuthKey == null ? null : "****") + '\'' +
                ", mAux=" + mAux +
                '}';
    }
}
