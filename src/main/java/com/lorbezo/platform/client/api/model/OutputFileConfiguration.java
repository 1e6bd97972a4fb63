/*
 * Describes job output handling as JSON: an optional output directory and a cloud sync flag.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

public class OutputFileConfiguration extends ApiModel {

  @JsonProperty("outputDirectory")
  private String mOutputDirectory;

  @JsonProperty("cloudSync")
  private boolean mCloudSync;

  /**
   * Package-private no-arg constructor for Jackson; the defaults are no directory and cloudSync
   * false.
   */
  OutputFileConfiguration() {}

  private OutputFileConfiguration(boolean aCloudSync) {
   mCloudSync = aCloudSync;
   mOutputDirectory = null;
  }

  /**
   * The only factory: it sets cloudSync true and leaves the directory null, so getOutputDirectory
   * returns empty.
   */
  public static OutputFileConfiguration cloudSync() {
    boolean uploadToCloud = true;
    return new OutputFileConfiguration(uploadToCloud);
  }

  public boolean shouldCloudSync() {
    return mCloudSync;
  }

  public Optional<String> getOutputDirectory() {
    return Optional.ofNullable(mOutputDirectory);
  }

  @Override
  public String toString() {
    return "OutputFileConfiguration{" +
        "mOutputDirectory='" + mOutputDirectory + '\'' +
        ", mCloudSync=" + mCloudSync +
        '}';
  }
}
