/*
 * Carries the file to fetch and its destination path for a cluster task given the Jackson type
 * name DownloadFile, which TASK_NAME repeats as a constant.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("DownloadFile")
public class DownloadFileTaskSettings extends ClusterTaskSettings
{
	public static final String TASK_NAME = "DownloadFile";

	@JsonProperty("file")
	protected DecompressableFile mFile;

	@JsonProperty("destination")
	protected String mDestination;

	/** constructor required for Jackson parsing */
	protected DownloadFileTaskSettings() {}

	public DownloadFileTaskSettings(DecompressableFile file, String destination) {
		mFile = file;
		mDestination = destination;
	}
}
