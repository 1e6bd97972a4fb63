/*
 * A request body asking for a number of overlay network IP addresses, written as {"count": n}. It
 * has no no-argument constructor, so callers build it with the count.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class OverlayNetworkIPAddressRequest extends ApiModel {

    @JsonProperty("count")
    private int mCount;

    public OverlayNetworkIPAddressRequest(int count) {
        mCount = count;
    }
}
