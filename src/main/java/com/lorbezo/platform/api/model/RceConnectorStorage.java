/*
 * Storage settings for a connector: a volume name, a scratch name and a volume size in gigabytes.
 * Jackson maps the annotated fields, and the setters let callers change them afterwards. The size
 * accessors are named getSizeInGbs and setSizeInGbs, while the JSON key is "volumeSizeInGbs".
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * RCE Storage configuration
 */
@JsonAutoDetect(
		fieldVisibility = Visibility.NONE,
		getterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE
)
public class RceConnectorStorage {
	@JsonProperty("volumeName")
	private String mVolumeName;

	@JsonProperty("scratchName")
	private String mScratchName;

	public RceConnectorStorage() {
	}

	public RceConnectorStorage(String volumeName, String scratchName, Integer volumeSizeInGbs) {
		mVolumeName = volumeName;
		mScratchName = scratchName;
		mVolumeSizeInGbs = volumeSizeInGbs;
	}

	/**
	 * Boxed Integer, so a missing size stays null and is told apart from 0.
	 */
	@JsonProperty("volumeSizeInGbs")
	private Integer mVolumeSizeInGbs = null;

	public String getVolumeName() {
		return mVolumeName;
	}

	public void setVolumeName(String volumeName) {
		mVolumeName = volumeName;
	}

	/**
	 * Returns the field that is serialized as "volumeSizeInGbs".
	 */
	public Integer getSizeInGbs() {
		return mVolumeSizeInGbs;
	}

	public void setSizeInGbs(Integer volumeSizeInGbs) {
		mVolumeSizeInGbs = volumeSizeInGbs;
	}

	public String getScratchName() {
		return mScratchName;
	}

	public void setScratchName(String scratchName) {
		mScratchName = scratchName;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RceConnectorStorage)) {
			return false;
		}
		RceConnectorStorage connectorStorage = (RceConnectorStorage) o;
		// Compares all three fields null-safely with java.util.Objects.equals.
		return Objects.equals(mVolumeName, connectorStorage.mVolumeName) &&
				Objects.equals(mVolumeSizeInGbs, connectorStorage.mVolumeSizeInGbs)&&
		Objects.equals(mScratchName, connectorStorage.mScratchName);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields as equals, in the same order.
		return Objects.hash(mVolumeName, mVolumeSizeInGbs, mScratchName);
	}

	@Override
	public String toString() {
		// The text shows the volume name under the label mDeviceName, plus the size. The scratch
		// name is not included.
		return "RCEConnectorStorage{" +
				"mDeviceName='" + mVolumeName + '\'' +
				", mSizeInGbs=" + mVolumeSizeInGbs +
				'}';
	}
}
