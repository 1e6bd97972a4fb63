/*
 * Carries an analysis's checkpoint and restart settings as received in JSON: which files to watch,
 * save and exclude, how often and after what delay to checkpoint, and how many archives to keep.
 * Only the annotated fields are mapped, filled after the private constructor runs, and a getter
 * exposes each one. checkpointCreationEnabled is derived from the saved-archive count. equals,
 * hashCode and toString cover all eight fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class AnalysisRestartSettings extends ApiModel {

    /**
     * Saved-archive count that means keep every checkpoint rather than a fixed number.
     */
    private static final int SAVE_ALL_CHECKPOINTS = -1;

    @SuppressWarnings(value = "unused")
    @JsonProperty(value = "analysisCode")
    private String mAnalysisCode;

    @JsonProperty(value = "filesToWatch")
    private String mFilesToWatch;

    @JsonProperty(value = "checkpointFrequency")
    private int mCheckpointFrequency;

    @JsonProperty(value = "filesToSave")
    private String mFilesToSave;

    @JsonProperty(value = "initialDelay")
    private int mInitialDelay;

    @JsonProperty(value = "excludedFiles")
    private String mExcludedFiles;

    @JsonProperty(value = "savedArchives")
    private int mSavedArchives;

    @JsonProperty(value = "checkpointReplacesAllInput")
    private boolean mCheckpointReplacesAllInput;

    /**
     * Private, so instances come only from deserialization.
     */
    private AnalysisRestartSettings() {};

    public String getAnalysisCode() {
        return mAnalysisCode;
    }

    public String getFilesToWatch() {
        return mFilesToWatch;
    }

    public int getCheckpointFrequency() {
        return mCheckpointFrequency;
    }

    public String getFilesToSave() {
        return mFilesToSave;
    }

    public int getInitialDelay() {
        return mInitialDelay;
    }

    public String getExcludedFiles() {
        return mExcludedFiles;
    }

    public int getSavedArchives() {
        return mSavedArchives;
    }

    public boolean getCheckpointReplacesAllInput() {
        return mCheckpointReplacesAllInput;
    }

    public boolean checkpointCreationEnabled() {
        // Enabled for -1 or any positive count: -1 and 3 give true, while 0 and -2 give false.
        return mSavedArchives == SAVE_ALL_CHECKPOINTS || mSavedArchives > 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal settings share a hash.
        return Objects.hash(mAnalysisCode, mFilesToWatch, mCheckpointFrequency, mFilesToSave,
                            mInitialDelay, mExcludedFiles, mSavedArchives, mCheckpointReplacesAllInput);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnalysisRestartSettings)) {
            return false;
        }
        AnalysisRestartSettings that = (AnalysisRestartSettings) o;
        // The nullable strings go through Objects.equals, so two null values count as equal.
        return Objects.equals(mAnalysisCode, that.mAnalysisCode) &&
               Objects.equals(mFilesToWatch, that.mFilesToWatch) &&
               Objects.equals(mFilesToSave, that.mFilesToSave) &&
               Objects.equals(mExcludedFiles, that.mExcludedFiles) &&
               mSavedArchives == that.mSavedArchives &&
               mCheckpointReplacesAllInput == that.mCheckpointReplacesAllInput &&
               mInitialDelay == that.mInitialDelay &&
               mCheckpointFrequency == that.mCheckpointFrequency;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AnalysisRestartSettings");
        sb.append("{mAnalysisCode=").append(mAnalysisCode);
        sb.append(", mFilesToWatch=").append(mFilesToWatch);
        sb.append(", mCheckpointFrequency=").append(mCheckpointFrequency);
        sb.append(", mFilesToSave=").append(mFilesToSave);
        sb.append(", mInitialDelay=").append(mInitialDelay);
        sb.append(", mExcludedFiles=").append(mExcludedFiles);
        sb.append(", mSavedArchives=").append(mSavedArchives);
        sb.append(", mCheckpointReplacesAllInput=").append(mCheckpointReplacesAllInput);
        sb.append('}');
        return sb.toString();
    }
}
