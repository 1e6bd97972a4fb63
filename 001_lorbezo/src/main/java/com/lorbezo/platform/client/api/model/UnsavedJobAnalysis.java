/*
 * Builds an analysis step for a job that has not yet been saved, and extends the shared
 * job-analysis fields with an analysis, hardware and a map of flags. The fluent with* methods set
 * or replace fields and return the same instance. addInputFiles adds to the input list instead of
 * replacing it. The ignore-validation option lives as one entry in the flags map and is serialized
 * inside "flags".
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.EnvironmentVariableList;
import com.lorbezo.platform.api.model.HardwareSettings;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class UnsavedJobAnalysis extends JobAnalysis{
	/**
	 * Key of the ignore-validation entry in the flags map.
	 */
	private static final String IGNORE_VALIDATION_FLAG = "igCv";

	@JsonProperty("analysis")
	protected Analysis mAnalysis;

	@JsonProperty("hardware")
	private HardwareSettings mHardware;

	@JsonProperty("flags")
	private Map<String, Object> mFlags = new HashMap<>();

	@Override
	public String getAnalysisCode() {
		// Returns null until an analysis is set.
		return mAnalysis == null ? null : mAnalysis.getCode();
	}
	
	/**
	 * Replaces any input files already present; addInputFiles below keeps them and appends.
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

	public UnsavedJobAnalysis withUseRescaleLicense(boolean useRescaleLicense) {
		mUseRescaleLicense = useRescaleLicense;
		return this;
	}

	public UnsavedJobAnalysis withEnvironmentVariables(EnvironmentVariableList environmentVariables) {
		// Stores a new EnvironmentVariableList built from the argument rather than the argument
		// itself.
		mEnvironmentVariables = new EnvironmentVariableList(environmentVariables);
		return this;
	}

	/**
	 * Clears earlier tasks first, so calling with no arguments leaves the task list empty.
	 */
	public UnsavedJobAnalysis withTemplateTasks(TemplateTask... templateTasks) {
		mTemplateTasks.clear();
		mTemplateTasks.addAll(Arrays.asList(templateTasks));
		return this;
	}

	/**
	 * Works in three states: null removes the entry so "flags" has no such key, while true or
	 * false stores that value.
	 */
	public UnsavedJobAnalysis withIgnoreValidation(Boolean ignoreValidation) {
		if(ignoreValidation == null) {
			mFlags.remove(IGNORE_VALIDATION_FLAG);
		} else {
			mFlags.put(IGNORE_VALIDATION_FLAG, ignoreValidation);
		}
		return this;
	}

	public Boolean getIgnoreValidation() {
		// Returns null when the flag is absent; the cast needs the stored value to be a Boolean,
		// and any other type throws ClassCastException.
		return (Boolean) mFlags.get(IGNORE_VALIDATION_FLAG);
	}

	public HardwareSettings getHardware() {
		return mHardware;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UnsavedJobAnalysis)) return false;
		if (!super.equals(o)) return false;

		UnsavedJobAnalysis that = (UnsavedJobAnalysis) o;

		if (mAnalysis != null ? !mAnalysis.equals(that.mAnalysis) : that.mAnalysis != null) return false;
		if (mFlags != null ? !mFlags.equals(that.mFlags) : that.mFlags != null) return false;
		return mHardware != null ? mHardware.equals(that.mHardware) : that.mHardware == null;
	}

	/**
	 * Mixes in the same three fields that equals compares, on top of the parent's hash.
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
