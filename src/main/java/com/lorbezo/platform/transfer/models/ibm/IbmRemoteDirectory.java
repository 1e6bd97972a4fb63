/*
 * One page of an object listing read from JSON: the objects found and an optional continuation
 * token.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

import java.util.List;
import java.util.Optional;

public class IbmRemoteDirectory extends TransferModel {
    @JsonProperty("objects")
    private List<IbmRemoteObject> mObjects;
    @JsonProperty("nextContinuationToken")
    private String mNextContinuationToken;

    /**
     * Returned as deserialized, so it is null if the JSON had no objects property.
     */
    public List<IbmRemoteObject> getObjects() {
        return mObjects;
    }

    /**
     * Empty when the token is absent or null. The Optional has the type
     * RemotePathOperation.createForListing accepts, so it can go straight into the next list
     * request.
     */
    public Optional<String> getNextContinuationToken() {
        return Optional.ofNullable(mNextContinuationToken);
    }
}
