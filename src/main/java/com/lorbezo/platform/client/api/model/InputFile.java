/*
 * Base for the kinds of job input file; when JSON is read, the inputFileType value picks the
 * concrete subclass.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;

/**
 * EXISTING_PROPERTY with visible = true leaves inputFileType in the data passed to the subclass.
 * When the property is absent, Jackson falls back to RemoteInputFile.
 */
@JsonTypeInfo(use = Id.NAME, include = As.EXISTING_PROPERTY, property = "inputFileType",
    defaultImpl = RemoteInputFile.class, visible = true)
@JsonSubTypes({
    @JsonSubTypes.Type(value = RemoteInputFile.class, name = "REMOTE"),
    @JsonSubTypes.Type(value = CopiedStorageInputFile.class, name = "COPY"),
    @JsonSubTypes.Type(value = SymlinkedStorageInputFile.class, name = "SYMLINK")
})
public abstract class InputFile extends DecompressableFile {

  // These strings repeat the subtype names above, so code can test a file's kind through
  // isFileType.
  public static final String REMOTE = "REMOTE";
  public static final String COPIED = "COPY";
  public static final String SYMLINKED = "SYMLINK";

  public InputFile() {
    super();
  }

  public InputFile(String id) {
    super(id);
  }

  public InputFile(String id, boolean decompress) {
    super(id, decompress);
  }

  public abstract String getFileType();

  public static InputFile fromRemoteObject(SavedRemoteObject remoteObject) {
    return RemoteInputFile.fromRemoteObject(remoteObject);
  }

  // Compares getFileType to the argument with equals, so isFileType(InputFile.COPIED) is true only
  // when getFileType returns "COPY".
  public final boolean isFileType(String fileType) {
    return this.getFileType().equals(fileType);
  }
}
