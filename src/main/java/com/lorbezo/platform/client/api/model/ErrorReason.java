/*
 * Lists failure reasons. Each constant is written to JSON as its readable text through the
 * @JsonValue getter, e.g. NO_FREE_DISK_SPACE is written as "No free disk space".
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ErrorReason {

	OUT_OF_MEMORY("Out of Memory"),
	STOPPED("Stopped"),
	RESTART("Restart"),
	FAILED_TO_UPLOAD_FILES("Failed to upload files"),
	FILE_NOT_FOUND("File not found"),
	INVALID_COMPRESSED_INPUT_FILE("Invalid compressed input file"),
	NO_FREE_DISK_SPACE("No free disk space"),
	UNKNOWN("Unknown");

	private String mReason;

	ErrorReason(String desc) {
		mReason = desc;
	}

	@JsonValue
	public String getReason() {
		return mReason;
	}
}
