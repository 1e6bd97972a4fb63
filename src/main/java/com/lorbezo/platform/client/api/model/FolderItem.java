/*
 * Wraps exactly one entry of a folder listing, either a subfolder or a saved file, and reports
 * which one through isFile, isFolder and the Optional getters. Instances come from the two of
 * factories or from Deserializer. Deserializer reads a JSON object holding a type tag and an item
 * body, builds the matching FileFolder or SavedRemoteObject, and passes it to of.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

/**
 * Represents an item inside a folder.
 * It is either a FileFolder or SavedRemoteObject.
 */
@JsonDeserialize(using = FolderItem.Deserializer.class)
public final class FolderItem extends ApiModel {

  @JsonProperty("file")
  private SavedRemoteObject mRemoteObject;

  @JsonProperty("folder")
  private FileFolder mFolder;

  /**
   * requireNonNull rejects a null argument here, before the constructor's own both-null check
   * runs.
   */
  public static FolderItem of(FileFolder inputFolder) {
    return new FolderItem(Objects.requireNonNull(inputFolder), null);
  }

  public static FolderItem of(SavedRemoteObject ro) {
    return new FolderItem(null, Objects.requireNonNull(ro));
  }

  /**
   * Enforces that exactly one of the two references is set; isFile, isFolder, the getters and
   * equals all rely on that.
   */
  private FolderItem(FileFolder inputFolder, SavedRemoteObject inputFile) {
    if (inputFolder == null && inputFile == null) {
      throw new IllegalStateException("Input folder and file cannot both be null");
    }

    if (inputFolder != null && inputFile != null) {
      throw new IllegalStateException("Input folder and file cannot both be set");
    }

    this.mFolder = inputFolder;
    this.mRemoteObject = inputFile;
  }

  public Optional<SavedRemoteObject> getFile() {
    return Optional.ofNullable(mRemoteObject);
  }

  public Optional<FileFolder> getFolder() {
    return Optional.ofNullable(mFolder);
  }

  public boolean isFile() {
    return mRemoteObject != null;
  }

  public boolean isFolder() {
    return mFolder != null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FolderItem that = (FolderItem) o;

    // Compares each field null-safely; since only one of the two is ever set, a file item and a
    // folder item never compare equal.
    if (mRemoteObject != null ? !mRemoteObject.equals(that.mRemoteObject) :
        that.mRemoteObject != null) {
      return false;
    }
    return mFolder != null ? mFolder.equals(that.mFolder) : that.mFolder == null;

  }

  @Override
  public int hashCode() {
    return Objects.hash(mRemoteObject, mFolder);
  }

  @Override
  public String toString() {
    return "FolderItem{" +
        "mRemoteObject=" + mRemoteObject +
        ", mFolder=" + mFolder +
        '}';
  }

  /**
   * Expects input shaped like {"type": "folder", "item": {...}} or with type "file"; any other
   * type value fails with JsonMappingException.
   */
  static class Deserializer extends JsonDeserializer<FolderItem> {

    private static final String FOLDER_TYPE = "folder";
    private static final String FILE_TYPE = "file";

    @Override
    public FolderItem deserialize(JsonParser jp, DeserializationContext ctx) throws IOException {
      // Reading the whole object as a tree first lets the type be checked whatever order the type
      // and item keys arrive in.
      JsonNode tree = jp.readValueAsTree();
      String itemType = tree.get("type").asText();
      JsonNode itemContents = tree.get("item");
      if (FOLDER_TYPE.equals(itemType)) {
        // traverse with the parser's codec re-parses the buffered item using the same mapper
        // settings as the outer call.
        return FolderItem
            .of(itemContents.traverse(jp.getCodec()).readValueAs(FileFolder.class));
      } else if (FILE_TYPE.equals(itemType)) {
        return FolderItem
            .of(itemContents.traverse(jp.getCodec()).readValueAs(SavedRemoteObject.class));
      } else {
        throw new JsonMappingException(jp, "Unable to map JSON to FolderItem");
      }
    }
  }
}
