/*
 * Sends an API token as the Authorization value "Token <token>", using the header logic of
 * AuthHeaderCredentials.
 */
package com.lorbezo.platform.client.auth;

public class ApiTokenCredentials extends AuthHeaderCredentials {
    private final String mApiToken;

    public ApiTokenCredentials(String apiToken) {
        mApiToken = apiToken;
    }

    @Override
    protected String getAuthValue() {
        return String.format("Token %s", mApiToken);
    }
}
