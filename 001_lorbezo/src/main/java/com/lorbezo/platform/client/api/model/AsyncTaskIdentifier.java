/*
 * Carries the token string from the JSON "token" key, filled by Jackson and read through getToken.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

public class AsyncTaskIdentifier implements Entity {

    @SuppressWarnings("unused")
    @JsonProperty("token")
    private String mToken;

    public String getToken() {
        return mToken;
    }
}
