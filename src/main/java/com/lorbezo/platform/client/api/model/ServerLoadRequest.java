package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of a job's server load request: the token of the task computing it and the number of pages.
 */
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class ServerLoadRequest extends ApiModel {

    /**
     * Null if absent from the JSON.
     */
    @JsonProperty("token")
    private String mToken;

    /**
     * Zero if absent from the JSON.
     */
    @JsonProperty("totalPages")
    private int mTotalPages;

    /**
     * Only Jackson creates instances.
     */
    private ServerLoadRequest() {
    }

    public String getToken() {
        return mToken;
    }

    public int getTotalPages() {
        return mTotalPages;
    }
}
