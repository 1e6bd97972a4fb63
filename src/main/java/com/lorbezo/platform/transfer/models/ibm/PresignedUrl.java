/*
 * Response holding a presigned URL string and its expiration time, filled from JSON; outside code
 * cannot construct one directly.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.Date;

public class PresignedUrl extends TransferModel {

    @JsonProperty("url")
    private String mUrl;
    @JsonProperty("expiration")
    private Date mExpiration;

    @SuppressWarnings("unused")
    PresignedUrl() {
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Hands back the stored Date itself, so a caller changing it changes this object.
     */
    public Date getExpiration() {
        return mExpiration;
    }

}
