package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class RemoteObjectFolder extends ApiModel {

  @JsonAutoDetect(
      fieldVisibility = JsonAutoDetect.Visibility.NONE,
      getterVisibility = JsonAutoDetect.Visibility.NONE,
      setterVisibility = JsonAutoDetect.Visibility.NONE,
      isGetterVisibility = JsonAutoDetect.Visibility.NONE)
  public static class ChildFolder extends ApiModel {
    @JsonProperty("id")
    private String mId;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("url")
    private String mUrl;

    public String getId() {
      return mId;
    }

    public String getName() {
      return mName;
    }
  }

  @JsonProperty("id")
  private String mId;

  @JsonProperty("name")
  private String mName;

  /**
   * No constructor or method in this class sets this list, so it is filled only by
   * deserialization.
   */
  @JsonProperty("children")
  private List<ChildFolder> mChildren;

  @JsonProperty("parentId")
  private String mParentId;

  @JsonProperty("parentUrl")
  private String mParentUrl;

  // Empty constructor required by Jackson for JSON serialization.
  private RemoteObjectFolder() {}

  /**
   * Creates a folder with only its name set.
   *
   * @param name of the folder
   */
  public RemoteObjectFolder(String name) {
    mName = name;
  }

  public RemoteObjectFolder withParentId(String parentId) {
    mParentId = parentId;
    return this;
  }

  public String getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }

  public String getParentId() {
    return mParentId;
  }

  public List<ChildFolder> getChildren() {
    // Callers get a copy and can edit it without changing this folder. A missing children array
    // gives an empty, immutable list, never null.
    return mChildren == null ? Collections.<ChildFolder>emptyList() : new ArrayList<>(mChildren);
  }

  /**
   * Determines if this object matches the given parameters.
   *
   * @param parentId may be {@code null} in which case object's parent ID has to be {@code null}
   * @param name of this object
   * @return boolean
   */
  public boolean matches(String parentId, String name) {
    // Parent IDs are compared null-safely: a null parentId matches only a folder whose parent ID
    // is also null, and never one that has a parent ID.
    return mName.equals(name) &&
        (parentId == null ? mParentId == null : parentId.equals(mParentId));
  }

  @Override
  public String toString() {
    // Fields print as they are, so a folder with no ID and no parent prints as "null, docs: parent
    // null".
    return String.format("%s, %s: parent %s", mId, mName, mParentId);
  }
}
