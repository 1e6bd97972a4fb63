/*
 * Describes a file held in remote storage by its name, path parts, storage settings and encoded
 * encryption key. getKey rebuilds the storage key from the settings and path on every call.
 * relativeOutputPath derives a job output location from that key's path plus the stored file name.
 * Properties such as owner, downloadUrl and isDeleted are ignored during JSON mapping.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

@JsonIgnoreProperties(value = {"sharedWith", "owner", "path", "relativePath", "downloadUrl", "viewInBrowser", "isDeleted"})
public class StoredFile extends ApiModel {
    /*
     * Example output/job_pUTHvgt/run1.1/leoll.c
     * Group 1 captures run1.1/leoll.c
     */
    private static final Pattern RELATIVE_OUTPUT_PATH = Pattern.compile("output/job_\\w+/(run[\\d.]+/.*)$", Pattern.CASE_INSENSITIVE);
    /*
     * Example run1.1/leoll.c
     * Group1 captures leoll.c
     */
    private static final Pattern RUN_DIRECTORY = Pattern.compile("^run[\\d.]+/(.*)$");

    @JsonProperty("name")
    protected String mFileName;
    @JsonProperty("pathParts")
    protected RemotePath mRemotePath;
    @JsonProperty("storage")
    protected StorageSettings mStorageSettings;
    @JsonProperty("encodedEncryptionKey")
    protected String mEncryptionKey;

    // Required by Jackson deserializer
    protected StoredFile() { }

    // Each argument must be non-null or NullPointerException is thrown. The Jackson constructor
    // above has no such checks.
    public StoredFile(StorageSettings storageSettings, RemotePath remotePath, String fileName, String encryptionKey) {
        this.mStorageSettings = Objects.requireNonNull(storageSettings);
        this.mRemotePath = Objects.requireNonNull(remotePath);
        this.mFileName = Objects.requireNonNull(fileName);
        this.mEncryptionKey = Objects.requireNonNull(encryptionKey);
    }

    public FileKey getKey() {
        return mStorageSettings.makeKey(mRemotePath);
    }
    public String getFileName() {
        return mFileName;
    }

    public StorageSettings getStorage() {
        return mStorageSettings;
    }

    public String getEncryptionKey() {
        return mEncryptionKey;
    }

    /**
     *
     * @param useRunSubdirectories include run subdirectories in the relative path
     * @return The relative path for job output storage
     */
    public String relativeOutputPath(boolean useRunSubdirectories) {
        // Worked example: key path "bucket/output/job_a1/run2/sub/x.c" with file name "x.c" leaves
        // "run2/sub/x.c", whose directory is "run2/sub/". With run subdirectories the result is
        // "run2/sub/x.c"; without them it is "sub/x.c". A key path with no job output part is used
        // whole.
        String trimmedKey = getKey().getPath();

        Matcher outputPathMatcher = RELATIVE_OUTPUT_PATH.matcher(trimmedKey);
        if (outputPathMatcher.find()) {
            trimmedKey = outputPathMatcher.group(1);
        }

        // getPath keeps only the directory part, trailing slash included, and drops any filename
        // prefix.
        String outputDirectory = FilenameUtils.getPath(trimmedKey);

        if (!useRunSubdirectories) {
            Matcher runDirMatcher = RUN_DIRECTORY.matcher(outputDirectory);
            // Only a leading run directory is stripped. An empty remainder means the file sat
            // directly in the run directory.
            if (runDirMatcher.find()) {
                outputDirectory = runDirMatcher.group(1);
            }
        }

        // The name comes from mFileName rather than from the key, and concat normalizes separators
        // for the platform.
        return FilenameUtils.concat(outputDirectory, getFileName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StoredFile)) return false;
        StoredFile that = (StoredFile) o;
        return Objects.equals(mFileName, that.mFileName) &&
                Objects.equals(mRemotePath, that.mRemotePath) &&
                Objects.equals(mStorageSettings, that.mStorageSettings) &&
                Objects.equals(mEncryptionKey, that.mEncryptionKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFileName, mRemotePath, mStorageSettings, mEncryptionKey);
    }

    @Override
    public String toString() {
        // The encryption key is masked as '***' so its value is not printed.
        return "StoredFile{" +
                "mFileName='" + mFileName + '\'' +
                ", mRemotePath=" + mRemotePath +
                ", mStorageSettings=" + mStorageSettings +
                ", mEncryptionKey=" + (mEncryptionKey == null ? "null" : "'***'") +
                '}';
    }
}
