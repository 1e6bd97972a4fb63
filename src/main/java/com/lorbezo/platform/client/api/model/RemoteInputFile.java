/*
 * Input file variant tagged in JSON with inputFileType "REMOTE", built from an id or from a saved
 * remote object.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Serializer;

import java.io.IOException;

public class RemoteInputFile extends InputFile {

  @JsonProperty("inputFileType")
  private final String mFileType = "REMOTE";

  public RemoteInputFile() {}

  public RemoteInputFile(String aId) {
    super(aId);
  }

  public RemoteInputFile(String aId, boolean aDecompress) {
    super(aId, aDecompress);
  }

  @Override
  public final String getFileType() {
    return "REMOTE";
  }

  /**
   * Copies by round trip: writes the object to JSON, then reads that JSON as a RemoteInputFile, so
   * values carry over through matching property names; an IOException is rethrown as
   * IllegalStateException.
   */
  public static InputFile fromRemoteObject(SavedRemoteObject aObject) {
    try {
      return Serializer.INSTANCE.readValue(
          Serializer.INSTANCE.writeValueAsString(aObject), RemoteInputFile.class);
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
