/*
 * Records one uploaded part by its number and the id returned for it, for use in a
 * MultipartUploadCompletion.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.TransferModel;

public class UploadedPart extends TransferModel {
    @JsonProperty("partNumber")
    private int mPartNumber;
    @JsonProperty("partId")
    private String mPartId;

    @SuppressWarnings("unused")
    UploadedPart() {
    }

    /**
     * No checks are made: part number and id are stored as given, including a null id.
     */
    public UploadedPart(int partNumber, String partId) {
        mPartNumber = partNumber;
        mPartId = partId;
    }
}
