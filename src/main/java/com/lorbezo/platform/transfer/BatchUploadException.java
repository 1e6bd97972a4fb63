/*
 * Exception for a batch in which some files failed, carrying one UploadError per failure. The
 * message reports how many failed, for example "Failed to uploaded 3 files".
 */
package com.lorbezo.platform.transfer;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class BatchUploadException extends Exception {
    private final ImmutableCollection<UploadError> mErrors;

    public BatchUploadException(Collection<UploadError> errors) {
        super("Failed to uploaded " + errors.size() + " files");
        // Copies the errors into an immutable list, so later changes to the caller's collection do
        // not change what getErrors returns.
        mErrors = ImmutableList.copyOf(errors);
    }

    public ImmutableCollection<UploadError> getErrors() {
        return mErrors;
    }
}
