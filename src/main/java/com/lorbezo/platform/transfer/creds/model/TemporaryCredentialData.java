package com.lorbezo.platform.transfer.creds.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

/**
 * Short-lived storage credentials handed out by the platform API.
 */
public abstract class TemporaryCredentialData extends TransferModel {

    /**
     * Jackson fills this from the "expiration" field; nothing in this class sets it, so it stays
     * null when the field is absent.
     */
    @JsonProperty("expiration")
    private String mExpiration;

    /**
     * @return when the credentials expire, as an ISO-8601 UTC timestamp
     */
    public String getExpiration() {
        return mExpiration;
    }
}
