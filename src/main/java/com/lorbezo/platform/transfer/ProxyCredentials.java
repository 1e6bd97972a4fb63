/*
 * Holds proxy login details, splitting a combined domain-and-user name into its two parts. The
 * password is not stored; it is fetched from the provider on each getPassword call.
 */
package com.lorbezo.platform.transfer;

import org.apache.commons.lang.StringUtils;

public class ProxyCredentials {
    private final String mDomain;
    private final String mUsername;
    private final ProxyPasswordProvider mPasswordProvider;

    /**
     * ANONYMOUS has no domain, no user name and a null password.
     */
    public static final ProxyCredentials ANONYMOUS = new ProxyCredentials(null, new ProxyPasswordProvider() {
        public String get() {
            return null;
        }
    });

    public ProxyCredentials(String username, ProxyPasswordProvider passwordProvider) {
        if (passwordProvider == null) {
            throw new NullPointerException("passwordProvider cannot be null");
        }

        // Splits at most once, on either a slash or a backslash. "CORP\bob" gives domain CORP and
        // user bob, "a/b/c" gives domain a and user b/c, "bob" gives only a user, and a null
        // username leaves both parts null.
        String[] components = StringUtils.split(username, "/\\", 2);
        if (components == null) {
            mDomain = null;
            mUsername = null;
        } else if (components.length == 1) {
            mDomain = null;
            mUsername = components[0];
        } else {
            mDomain = components[0];
            mUsername = components[1];
        }

        mPasswordProvider = passwordProvider;
    }

    // this value may be null
    public String getDomain() {
        return mDomain;
    }

    // this value may be null
    public String getUsername() {
        return mUsername;
    }

    // this value may be null
    public String getPassword() {
        return mPasswordProvider.get();
    }

    @Override
    public String toString() {
        // Without a domain this returns just the user name, which is null for ANONYMOUS.
        if (getDomain() == null) {
            return getUsername();
        }
        return String.format("%s\\%s", getDomain(), getUsername());
    }
}
