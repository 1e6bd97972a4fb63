/*
 * Pairs the local file whose upload failed with the exception that caused the failure.
 */
package com.lorbezo.platform.transfer;

import java.io.File;

public final class UploadError {

    private final File mFile;
    private final Exception mException;

    public UploadError(File file, Exception exception) {
        this.mFile = file;
        this.mException = exception;
    }

    public File getFile() {
        return mFile;
    }

    public Exception getException() {
        return mException;
    }

}
