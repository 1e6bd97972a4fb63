/*
 * A single listed object, carrying only its path as read from JSON.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

public class IbmRemoteObject extends TransferModel {

    @JsonProperty("path")
    private String mPath;

    public String getPath() {
        return mPath;
    }
}
