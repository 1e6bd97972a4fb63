/*
 * Wraps a list of file IDs that Jackson reads and writes under the JSON key "files", using the
 * protected no-argument constructor and the annotated field.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class RemoteObjectIdList extends ApiModel {

  @JsonProperty("files")
  private List<String> mFileIds;

  // Empty constructor required by Jackson for JSON serialization/deserialization.
  protected RemoteObjectIdList() {}

  @VisibleForTesting
  public RemoteObjectIdList(String... ids) {
    // Arrays.asList backs the list with the varargs array, so the list is fixed-size; calling with
    // no IDs gives an empty list.
    mFileIds = Arrays.asList(ids);
  }

  public List<String> getFileIds() {
    // Returns a read-only view and expects the list to be set; if it is null, unmodifiableList
    // throws NullPointerException.
    return Collections.unmodifiableList(mFileIds);
  }

  @Override
  public String toString() {
    return "FileIdList{" +
        "mFileIds=" + mFileIds +
        '}';
  }
}
