/*
 * Models one analysis step of a job: its command, input files and folders, environment variables,
 * template tasks, optional pre- and post-process scripts, license settings, and setup and stop
 * commands, mapped to JSON through field annotations only. Subclasses supply the analysis code.
 * Getters hand out read-only views or newly constructed objects instead of the stored fields, and
 * the script getters pair a stored file with its command only when asked. getAllRemoteObjects
 * gathers every remote file the analysis refers to, and equals and hashCode cover the same set of
 * fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.EnvironmentVariableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class JobAnalysis extends ApiModel {

    @JsonProperty("command")
    protected String mCommand;

    @JsonProperty("useRescaleLicense")
    protected boolean mUseRescaleLicense;

    /**
     * These defaults let an instance whose JSON omits the keys answer its getters and hasTemplates
     * without null checks; inputFolders starts as the immutable List.of().
     */
    @JsonProperty("inputFiles")
    protected Collection<InputFile> mInputFiles = new ArrayList<InputFile>();

    @JsonProperty("inputFolders")
    protected Collection<FileFolder> mInputFolders = List.of();

    @JsonProperty("envVars")
    protected EnvironmentVariableList mEnvironmentVariables = new EnvironmentVariableList();

    @JsonProperty("templateTasks")
    protected Collection<TemplateTask> mTemplateTasks = new ArrayList<TemplateTask>();

    @JsonProperty("preProcessScript")
    protected SavedRemoteObject mPreprocessScriptFile;

    /**
     * Defaults to the empty string, so a preprocess file with no command still yields a Script
     * whose command is empty rather than null.
     */
    @JsonProperty("preProcessScriptCommand")
    protected String mPreprocessCommand = "";

    @JsonProperty("postProcessScript")
    protected SavedRemoteObject mPostprocessScriptFile;

    @JsonProperty("postProcessScriptCommand")
    protected String mPostprocessCommand = "";

    @JsonProperty("useSharedStorage")
    protected boolean mUseSharedStorage;

    @JsonProperty("isCustomDoe")
    protected boolean mIsCustomDoe;

    @JsonProperty("licenseSettings")
    protected Collection<AnalysisLicenseSetting> mAnalysisLicenseSettings =
            new ArrayList<AnalysisLicenseSetting>();

    @JsonProperty("setupCommand")
    protected String mSetupCommand = "";

    @JsonProperty("stopCommand")
    protected String mStopCommand = "";

    /**
     * Null when unset; unlike the command strings, it has no default.
     */
    @JsonProperty("stopCommandTimeout")
    protected Integer mStopCommandTimeout;

    /**
     * Protected, so only subclasses, which must implement getAnalysisCode, can be created.
     */
    protected JobAnalysis() {
    }

    /**
     * Implemented by each subclass; not compared in equals or hashCode.
     */
    public abstract String getAnalysisCode();

    public String getCommand() {
        return mCommand;
    }

    public Collection<InputFile> getInputFiles() {
        return Collections.unmodifiableCollection(mInputFiles);
    }

    public Collection<FileFolder> getInputFolders() {
        return Collections.unmodifiableCollection(mInputFolders);
    }

    /**
     * Returns a new EnvironmentVariableList constructed from the stored one rather than the stored
     * instance itself.
     */
    public EnvironmentVariableList getUserDefinedEnvVars() {
        return new EnvironmentVariableList(mEnvironmentVariables);
    }

    public boolean useRescaleLicense() {
        return mUseRescaleLicense;
    }

    public Collection<TemplateTask> getTemplateTasks() {
        return Collections.unmodifiableCollection(mTemplateTasks);
    }

    public boolean hasTemplates() {
        return !mTemplateTasks.isEmpty();
    }

    public boolean hasPreprocessScript() {
        return mPreprocessScriptFile != null;
    }

    /**
     * Returns null when no preprocess file is set, even if a command is; otherwise a new Script
     * pairing the file with its command, so check hasPreprocessScript first.
     */
    public Script getPreprocessScript() {
        if (mPreprocessScriptFile == null) {
            return null;
        } else {
            return new Script(mPreprocessScriptFile, mPreprocessCommand);
        }
    }

    public boolean hasPostprocessScript() {
        return mPostprocessScriptFile != null;
    }

    /**
     * Follows the same rule as the preprocess script: a command alone never produces a Script.
     */
    public Script getPostprocessScript() {
        if (mPostprocessScriptFile == null) {
            return null;
        } else {
            return new Script(mPostprocessScriptFile, mPostprocessCommand);
        }
    }

    public boolean useSharedStorage() {
        return mUseSharedStorage;
    }

    public boolean isCustomDoe() {
        return mIsCustomDoe;
    }

    public Collection<AnalysisLicenseSetting> getLicenseSettings() {
        return Collections.unmodifiableCollection(mAnalysisLicenseSettings);
    }

    public String getSetupCommand() {
        return mSetupCommand;
    }

    /**
     * Collects, in this order: input files of type REMOTE, each template task's template file when
     * present, and then the pre- and post-process script files. For example, one REMOTE input file
     * and one other, two templates of which one has a file, and only a preprocess script give a
     * list of three entries.
     */
    public Collection<RemoteObject> getAllRemoteObjects() {
        List<RemoteObject> objects = new ArrayList<>();

        // Iterates the read-only view, while the list being built is new and mutable, so callers
        // may change the result without touching the analysis.
        for (InputFile inputFile : getInputFiles()) {
            if (inputFile.isFileType("REMOTE")) {
                objects.add(inputFile);
            }
        }

        for (TemplateTask template : mTemplateTasks) {
            if (template.getTemplateFile() != null) {
                objects.add(template.getTemplateFile());
            }
        }

        if (mPreprocessScriptFile != null) {
            objects.add(mPreprocessScriptFile);
        }

        if (mPostprocessScriptFile != null) {
            objects.add(mPostprocessScriptFile);
        }

        return objects;
    }

    public String getStopCommand() {
        return mStopCommand;
    }

    public Integer getStopCommandTimeout() {
        return mStopCommandTimeout;
    }

    @Override
    public boolean equals(Object o) {
        // Any JobAnalysis subclass can equal another here, because the check is instanceof rather
        // than an exact class match.
        if (this == o) return true;
        if (!(o instanceof JobAnalysis)) return false;

        JobAnalysis that = (JobAnalysis) o;

        if (mUseRescaleLicense != that.mUseRescaleLicense) return false;
        if (mUseSharedStorage != that.mUseSharedStorage) return false;
        if (mIsCustomDoe != that.mIsCustomDoe) return false;
        if (mCommand != null ? !mCommand.equals(that.mCommand) : that.mCommand != null)
            return false;
        if (mInputFiles != null ? !mInputFiles.equals(that.mInputFiles) : that.mInputFiles != null)
            return false;
        if (mEnvironmentVariables != null ? !mEnvironmentVariables.equals(that.mEnvironmentVariables) : that.mEnvironmentVariables != null)
            return false;
        if (mTemplateTasks != null ? !mTemplateTasks.equals(that.mTemplateTasks) : that.mTemplateTasks != null)
            return false;
        if (mPreprocessScriptFile != null ? !mPreprocessScriptFile.equals(that.mPreprocessScriptFile) : that.mPreprocessScriptFile != null)
            return false;
        if (mPreprocessCommand != null ? !mPreprocessCommand.equals(that.mPreprocessCommand) : that.mPreprocessCommand != null)
            return false;
        if (mPostprocessScriptFile != null ? !mPostprocessScriptFile.equals(that.mPostprocessScriptFile) : that.mPostprocessScriptFile != null)
            return false;
        if (mPostprocessCommand != null ? !mPostprocessCommand.equals(that.mPostprocessCommand) : that.mPostprocessCommand != null)
            return false;
        if (mAnalysisLicenseSettings != null ? !mAnalysisLicenseSettings.equals(that.mAnalysisLicenseSettings) : that.mAnalysisLicenseSettings != null)
            return false;
        if (mSetupCommand != null ? !mSetupCommand.equals(that.mSetupCommand) : that.mSetupCommand != null)
            return false;
        if (mStopCommand != null ? !mStopCommand.equals(that.mStopCommand) : that.mStopCommand != null)
            return false;
        return mStopCommandTimeout != null ? mStopCommandTimeout.equals(that.mStopCommandTimeout) : that.mStopCommandTimeout == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in a chain with multiplier 31, so objects
        // that are equal hash alike; a null field adds 0.
        int result = mCommand != null ? mCommand.hashCode() : 0;
        result = 31 * result + (mUseRescaleLicense ? 1 : 0);
        result = 31 * result + (mInputFiles != null ? mInputFiles.hashCode() : 0);
        result = 31 * result + (mEnvironmentVariables != null ? mEnvironmentVariables.hashCode() : 0);
        result = 31 * result + (mTemplateTasks != null ? mTemplateTasks.hashCode() : 0);
        result = 31 * result + (mPreprocessScriptFile != null ? mPreprocessScriptFile.hashCode() : 0);
        result = 31 * result + (mPreprocessCommand != null ? mPreprocessCommand.hashCode() : 0);
        result = 31 * result + (mPostprocessScriptFile != null ? mPostprocessScriptFile.hashCode() : 0);
        result = 31 * result + (mPostprocessCommand != null ? mPostprocessCommand.hashCode() : 0);
        result = 31 * result + (mUseSharedStorage ? 1 : 0);
        result = 31 * result + (mIsCustomDoe ? 1 : 0);
        result = 31 * result + (mAnalysisLicenseSettings != null ? mAnalysisLicenseSettings.hashCode() : 0);
        result = 31 * result + (mSetupCommand != null ? mSetupCommand.hashCode() : 0);
        result = 31 * result + (mStopCommand != null ? mStopCommand.hashCode() : 0);
        result = 31 * result + (mStopCommandTimeout != null ? mStopCommandTimeout.hashCode() : 0);
        return result;
    }
}
