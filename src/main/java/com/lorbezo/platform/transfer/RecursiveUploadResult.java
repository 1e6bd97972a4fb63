/*
 * Builder that accumulates uploaded files and failed uploads. Each with method and combinedWith
 * adds to this object and returns this same object, so chained calls and merges all grow one
 * result. The getters return read-only views that still show anything added later.
 */
package com.lorbezo.platform.transfer;

import com.lorbezo.platform.transfer.models.UploadedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contains a collection of all successfully uploaded and a collection of all failures
 */
public class RecursiveUploadResult {
    private final List<UploadedFile> mUploadedFiles = new ArrayList<>();
    private final List<UploadError> mErrors = new ArrayList<>();


    /**
     * Delegates to the list form of withFiles.
     */
    public RecursiveUploadResult withFiles(UploadedFile... uploadedFiles) {
        return withFiles(Arrays.asList(uploadedFiles));
    }

    public RecursiveUploadResult withFiles(List<UploadedFile> uploadedFiles) {
        mUploadedFiles.addAll(uploadedFiles);
        return this;
    }

    /**
     * Wraps the file and its exception in an UploadError and adds it as a one-element list.
     */
    public RecursiveUploadResult withError(File file, Exception error) {
        return withErrors(Collections.singletonList(new UploadError(file, error)));
    }

    public RecursiveUploadResult withErrors(List<UploadError> errors) {
        mErrors.addAll(errors);
        return this;
    }

    /**
     * Appends the other result's files and errors after this result's own. The other result is
     * read but left unchanged.
     */
    public RecursiveUploadResult combinedWith(RecursiveUploadResult other) {
        mUploadedFiles.addAll(other.mUploadedFiles);
        mErrors.addAll(other.mErrors);
        return this;
    }

    public List<UploadedFile> getUploadedFiles() {
        return Collections.unmodifiableList(mUploadedFiles);
    }

    public List<UploadError> getErrors() {
        return Collections.unmodifiableList(mErrors);
    }
}
