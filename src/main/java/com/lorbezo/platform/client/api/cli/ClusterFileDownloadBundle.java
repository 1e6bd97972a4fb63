/*
 * Holds a list of encrypted file locations, read from JSON under the files key, and can split it
 * into smaller bundles of the same type. getChunkedBundles walks the list in steps of chunkSize
 * and hands each slice to the private constructor, which copies it, so each chunk owns its own
 * list.
 */
package com.lorbezo.platform.client.api.cli;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.ApiModel;
import com.lorbezo.platform.transfer.models.FileKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Represents a group of files to be downloaded.
 *
 */
@JsonAutoDetect(
        fieldVisibility=JsonAutoDetect.Visibility.NONE,
        getterVisibility=JsonAutoDetect.Visibility.NONE,
        setterVisibility=JsonAutoDetect.Visibility.NONE,
        isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public final class ClusterFileDownloadBundle extends ApiModel {

    @JsonProperty("files")
    private List<EncryptedFileLocation> mFileLocations;

    private ClusterFileDownloadBundle() {
    }

    /**
     * Copies the slice, so the chunk does not stay tied to the subList view of the source list.
     */
    private ClusterFileDownloadBundle(final Collection<EncryptedFileLocation> locations) {
        mFileLocations = new ArrayList<>(locations);
    }

    @JsonAutoDetect(
            fieldVisibility=JsonAutoDetect.Visibility.NONE,
            getterVisibility=JsonAutoDetect.Visibility.NONE,
            setterVisibility=JsonAutoDetect.Visibility.NONE,
            isGetterVisibility=JsonAutoDetect.Visibility.NONE)
    public static final class EncryptedFileLocation extends ApiModel {

        @JsonProperty("targetPath")
        private String mTargetPath;

        @JsonProperty("sourceKey")
        private FileKey mSourceKey;

        /**
         * The key that the file was encrypted with on the cluster.
         */
        @JsonProperty("encryptionKey")
        private String mEncryptionKey;

        private EncryptedFileLocation() {
        }

        public String getTargetPath() {
            return mTargetPath;
        }

        public FileKey getSourceKey() {
            return mSourceKey;
        }

        public String getEncryptionKey() {
            return mEncryptionKey;
        }
    }

    public Collection<EncryptedFileLocation> getFileLocations() {
        return Collections.unmodifiableCollection(mFileLocations);
    }

    /**
     * chunkSize must be at least 1, since i grows by chunkSize on each pass. With five locations
     * and chunkSize 2 the slices are 0 to 2, 2 to 4 and 4 to 5, giving bundles of 2, 2 and 1
     * entries; an empty list gives no bundles.
     */
    public Collection<ClusterFileDownloadBundle> getChunkedBundles(final int chunkSize) {
        Collection<ClusterFileDownloadBundle> bundles = new ArrayList<>();
        for (int i = 0; i < mFileLocations.size(); i += chunkSize) {
             bundles.add(new ClusterFileDownloadBundle(getLocationRange(i, i + chunkSize)));
        }
        return Collections.unmodifiableCollection(bundles);
    }

    /**
     * Clamps end to the list size so the last slice may be shorter, e.g. end 6 on five locations
     * becomes 5.
     */
    private Collection<EncryptedFileLocation> getLocationRange(final int start, final int end) {
        return mFileLocations.subList(start, Math.min(end, mFileLocations.size()));
    }
}
