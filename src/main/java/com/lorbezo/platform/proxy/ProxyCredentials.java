package com.lorbezo.platform.proxy;

import org.apache.commons.lang.StringUtils;

public class ProxyCredentials {

    private final String mDomain;

    private final String mUsername;

    private final ProxyPasswordProvider mPasswordProvider;

    public static final ProxyCredentials ANONYMOUS = new ProxyCredentials(null, new ProxyPasswordProvider() {
        @Override
        public String get() {
            return null;
        }
    });

    public ProxyCredentials(final String username, final ProxyPasswordProvider passwordProvider) {
        if (passwordProvider == null)
            throw new NullPointerException("passwordProvider cannot be null");

        // Splits at the first slash or backslash into at most two parts, so "CORP\alice" gives
        // domain CORP and user alice, "a/b/c" gives domain a and user b/c, and a null name gives
        // null for both.
        final String[] components = StringUtils.split(username, "/\\", 2);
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

    public String getDomain() {
        return mDomain;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPasswordProvider.get();
    }

    @Override
    public String toString() {
        // Rejoins the parts with a backslash whichever separator was given, and leaves out the
        // password.
        if (getDomain() == null)
            return getUsername();

        return String.format("%s\\%s", getDomain(), getUsername());
    }
}
