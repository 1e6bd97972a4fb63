/*
 * Fluent builder for a job analysis that has not been saved yet, serialised by Jackson through its
 * @JsonProperty fields only. Callers chain the with methods, each of which returns this. Some
 * setters write to fields inherited from JobAnalysis, such as input files, command, license use,
 * environment variables and template tasks. Two boolean options share the mFlags map under the
 * keys "igCv" and "runForever". The license seller and the user-defined license settings are
 * optional maps that stay null until a usable value is given. Equality covers the inherited state
 * plus the analysis, the flags and the hardware.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.api.model.EnvironmentVariableList;
import com.lorbezo.platform.api.model.HardwareSettings;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class UnsavedJobAnalysis extends JobAnalysis {

    // name of json attribute that stores ignoreValidation flag
    private static final String IGNORE_VALIDATION_FLAG = "igCv";

    // name of json attribute that stores runForever flag
    private static final String RUN_FOREVER_FLAG = "runForever";

    // name of json attribute that stores the seller code
    private static final String ONDEMAND_LICENSE_SELLER_KEY = "code";

    /**
     * Holds only flags that were set. A key that was never set, or was set to null, is absent, so
     * the "flags" object omits it.
     */
    @JsonProperty("flags")
    private Map<String, Object> mFlags = new HashMap<>();

    @JsonProperty("analysis")
    protected Analysis mAnalysis;

    @JsonProperty("hardware")
    private HardwareSettings mHardware;

    /**
     * Null means no seller was chosen. Otherwise it is a one-entry map keyed by "code".
     */
    @JsonProperty("onDemandLicenseSeller")
    private Map<String, String> mOnDemandLicenseSeller = null;

    @JsonProperty("userDefinedLicenseSettings")
    private Map<String, Object> mUserDefinedLicenseSettings;

    /**
     * Returns null when no analysis has been attached, and otherwise returns that analysis's code.
     */
    @Override
    public String getAnalysisCode() {
        return mAnalysis == null ? null : mAnalysis.getCode();
    }

    public Analysis getAnalysis() {
        return mAnalysis;
    }

    /**
     * Replaces the whole input list, unlike addInputFiles, which appends to it. Passing an empty
     * collection clears the inputs.
     */
    public UnsavedJobAnalysis withInputFiles(Collection<InputFile> inputFiles) {
        mInputFiles.clear();
        mInputFiles.addAll(inputFiles);
        return this;
    }
    public void addInputFiles(Collection<InputFile> inputFiles) {
        mInputFiles.addAll(inputFiles);
    }

    public UnsavedJobAnalysis withHardware(HardwareSettings hardware) {
        mHardware = hardware;
        return this;
    }

    public UnsavedJobAnalysis withCommand(String command) {
        mCommand = command;
        return this;
    }

    public UnsavedJobAnalysis withAnalysis(Analysis analysis) {
        mAnalysis = analysis;
        return this;
    }

    /**
     * @return this object for chained coding style
     */
    public UnsavedJobAnalysis withUseRescaleLicense(boolean useRescaleLicense) {
        mUseRescaleLicense = useRescaleLicense;
        return this;
    }

    /**
     * A null seller is ignored, so an earlier seller stays in place and cannot be cleared here.
     */
    public UnsavedJobAnalysis withOnDemandLicenseSeller(String onDemandLicenseSeller) {
        if (onDemandLicenseSeller != null) {
            // For example, the seller "abc" becomes the immutable map {"code": "abc"}.
            mOnDemandLicenseSeller = ImmutableMap.of(ONDEMAND_LICENSE_SELLER_KEY, onDemandLicenseSeller);
        }
        return this;
    }

    /**
     * Null or empty settings are ignored and any earlier value is kept. A non-empty map is stored
     * by reference.
     */
    public UnsavedJobAnalysis withUserDefinedLicenseSettings(Map<String, Object> userDefinedLicenseSettings) {
        if (userDefinedLicenseSettings != null && !userDefinedLicenseSettings.isEmpty()) {
            mUserDefinedLicenseSettings = userDefinedLicenseSettings;
        }
        return this;
    }

    public UnsavedJobAnalysis withEnvironmentVariables(EnvironmentVariableList environmentVariables) {
        // Stores a new EnvironmentVariableList built from the argument, not the argument object
        // itself.
        mEnvironmentVariables = new EnvironmentVariableList(environmentVariables);
        return this;
    }

    /**
     * Clears the existing template tasks first, so calling this with no arguments leaves the task
     * list empty.
     */
    public UnsavedJobAnalysis withTemplateTasks(TemplateTask... templateTasks) {
        mTemplateTasks.clear();
        mTemplateTasks.addAll(Arrays.asList(templateTasks));
        return this;
    }

    /**
     * Null removes the key instead of storing a null value, so getIgnoreValidation then returns
     * null.
     */
    public UnsavedJobAnalysis withIgnoreValidation(Boolean ignoreValidation) {
        if (ignoreValidation == null) {
            mFlags.remove(IGNORE_VALIDATION_FLAG);
        } else {
            mFlags.put(IGNORE_VALIDATION_FLAG, ignoreValidation);
        }
        return this;
    }

    public UnsavedJobAnalysis withRunForever(Boolean runForever) {
        if (runForever == null) {
            mFlags.remove(RUN_FOREVER_FLAG);
        } else {
            mFlags.put(RUN_FOREVER_FLAG, runForever);
        }
        return this;
    }

    /**
     * returns null when there's no value
     *
     * @return map with at least ONDEMAND_LICENSE_SELLER_KEY key
     *         OR null if no seller is chosen
     */
    public Map<String, String> getOnDemandLicenseSeller() {
        return mOnDemandLicenseSeller;
    }

    public Map<String, Object> getUserDefinedLicenseSettings() {
        return mUserDefinedLicenseSettings;
    }

    /**
     * The cast relies on the setters, which store only Boolean values under this key.
     */
    public Boolean getIgnoreValidation() {
        return (Boolean) mFlags.get(IGNORE_VALIDATION_FLAG);
    }

    public Boolean getRunForever() {
        return (Boolean) mFlags.get(RUN_FOREVER_FLAG);
    }

    public HardwareSettings getHardware() {
        return mHardware;
    }

    /**
     * Compares the superclass state, the analysis, the flags and the hardware. The license seller
     * and the user-defined license settings are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UnsavedJobAnalysis)) return false;
        if (!super.equals(o)) return false;

        UnsavedJobAnalysis that = (UnsavedJobAnalysis) o;

        if (mAnalysis != null ? !mAnalysis.equals(that.mAnalysis) : that.mAnalysis != null)
            return false;
        if (mFlags != null ? !mFlags.equals(that.mFlags) : that.mFlags != null)
            return false;
        return mHardware != null ? mHardware.equals(that.mHardware) : that.mHardware == null;

    }

    /**
     * Combines the same fields that equals compares, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mAnalysis != null ? mAnalysis.hashCode() : 0);
        result = 31 * result + (mHardware != null ? mHardware.hashCode() : 0);
        result = 31 * result + (mFlags != null ? mFlags.hashCode() : 0);
        return result;
    }
}
