/*
 * Holds two lists read from JSON, files to create under newFiles and files to update under
 * modifiedFiles, and splits them into smaller bundles. getChunkedBundles slices each list on its
 * own in steps of chunkSize, and each chunk carries entries from only one of the two lists, with
 * the other side empty.
 */
package com.lorbezo.platform.client.api.cli;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.ApiModel;
import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Represents a collection of files to be uploaded. Files are divided between entirely new files, and
 * those files that already exist but need to be updated.
 *
 */
@JsonAutoDetect(
        fieldVisibility=JsonAutoDetect.Visibility.NONE,
        getterVisibility=JsonAutoDetect.Visibility.NONE,
        setterVisibility=JsonAutoDetect.Visibility.NONE,
        isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public final class ClusterFileUploadBundle extends ApiModel {

    @JsonProperty("newFiles")
    private List<NewFileUpload> mNewFiles;

    @JsonProperty("modifiedFiles")
    private List<ModifiedFileUpload> mModifiedFiles;

    private ClusterFileUploadBundle() {
    }

    /**
     * Keeps the given lists as they are; the chunks built through it hold subList views of this
     * bundle's lists rather than copies.
     */
    private ClusterFileUploadBundle(final List<NewFileUpload> newFiles,
                                    final List<ModifiedFileUpload> modifiedFiles) {
        mNewFiles = newFiles;
        mModifiedFiles = modifiedFiles;
    }

    @JsonAutoDetect(
            fieldVisibility=JsonAutoDetect.Visibility.NONE,
            getterVisibility=JsonAutoDetect.Visibility.NONE,
            setterVisibility=JsonAutoDetect.Visibility.NONE,
            isGetterVisibility=JsonAutoDetect.Visibility.NONE)
    public static final class NewFileUpload extends ApiModel {

        @JsonProperty("targetPath")
        private String mTargetPath;

        @JsonProperty("sourcePath")
        private String mSourcePath;

        @JsonProperty("objectType")
        private RemoteObjectType mObjectType;

        @JsonProperty("runId")
        private String mExternalRunId;

        @JsonProperty("jobId")
        private String mExternalJobId;

        private NewFileUpload() {
        }

        public String getTargetPath() {
            return mTargetPath;
        }

        public String getSourcePath() {
            return mSourcePath;
        }

        public RemoteObjectType getObjectType() {
            return mObjectType;
        }

        public String getExternalRunId() {
            return mExternalRunId;
        }

        public String getExternalJobId() {
            return mExternalJobId;
        }
    }

    @JsonAutoDetect(
            fieldVisibility=JsonAutoDetect.Visibility.NONE,
            getterVisibility=JsonAutoDetect.Visibility.NONE,
            setterVisibility=JsonAutoDetect.Visibility.NONE,
            isGetterVisibility=JsonAutoDetect.Visibility.NONE)
    public static final class ModifiedFileUpload extends ApiModel {

        @JsonProperty("sourcePath")
        private String mSourcePath;

        @JsonProperty("sourceFile")
        private RemoteObject mSourceFile;

        private ModifiedFileUpload() {
        }

        public String getSourcePath() {
            return mSourcePath;
        }

        public RemoteObject getSourceFile() {
            return mSourceFile;
        }
    }

    /**
     * Returns the stored lists directly, not read-only views, so callers share them with this
     * bundle.
     */
    public Collection<NewFileUpload> getNewFiles() {
        return mNewFiles;
    }

    public Collection<ModifiedFileUpload> getModifiedFiles() {
        return mModifiedFiles;
    }

    /**
     * chunkSize must be at least 1, since i grows by chunkSize on each pass. All new-file chunks
     * come first, then all modified-file chunks. With five new and three modified files and
     * chunkSize 2 the result is five bundles: new-file chunks of 2, 2 and 1, then modified-file
     * chunks of 2 and 1. Empty lists give no bundles.
     */
    public Collection<ClusterFileUploadBundle> getChunkedBundles(final int chunkSize) {
        Collection<ClusterFileUploadBundle> bundles = new ArrayList<>();
        for (int i = 0; i < mNewFiles.size(); i += chunkSize) {
            // Collections.emptyList() fills the modified side, so no chunk repeats entries from
            // the other list.
            bundles.add(new ClusterFileUploadBundle(
                    getNewFileRange(i, i + chunkSize), Collections.emptyList()));
        }

        for (int i = 0; i < mModifiedFiles.size(); i += chunkSize) {
            bundles.add(new ClusterFileUploadBundle(
                    Collections.emptyList(), getModifiedFileRange(i, i + chunkSize)));
        }

        return Collections.unmodifiableCollection(bundles);
    }

    /**
     * Clamps end to the list size, so the final slice can be shorter than chunkSize;
     * getModifiedFileRange does the same for the other list.
     */
    private List<NewFileUpload> getNewFileRange(final int start, final int end) {
        return mNewFiles.subList(start, Math.min(end, mNewFiles.size()));
    }

    private List<ModifiedFileUpload> getModifiedFileRange(final int start, final int end) {
        return mModifiedFiles.subList(start, Math.min(end, mModifiedFiles.size()));
    }
}
