package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The path of an object in a storage container. For example, for an object up in s3://helloWorld/user/bucket/file.txt,
 * helloWorld would be the container name. The rest of the fields points to the actual path.
 * <p/>
 * Note that not all back end store implements path using a true hierarchical file system structure. As such the path is
 * used structurally in this model.
 */
public class RemotePath extends TransferModel
{
  private static final String SLASH = "/";
  private static final String EMPTY_STRING = "";
  /**
   * The escape character, '|'.
   */
  private static final int PIPE = 0x7c;

  @JsonProperty("path")
  private String mPath;

  @JsonProperty("container")
  private String mContainerName;

  private RemotePath() { }

  public RemotePath(String containerName, String path) {
    this.mContainerName = containerName;
    this.mPath = path;
  }

  /**
   * Internal only constructor. Convenient for append paths correctly.
   *
   * @param containerName The container which the path pointing to.
   * @param path The leading part of the path of the object.
   * @param name The remaining name of the object. This is just appended to path.
   */
  RemotePath(String containerName, String path, String name) {
    // Normalizing with Unix separators collapses doubled slashes and "." or ".." segments; for
    // example "a/" and "b" give "a/b".
    this(containerName, FilenameUtils.normalize(path + SLASH + name, true));
  }

  public String getPath() {
    return mPath;
  }

  public String getContainerName() {
    return mContainerName;
  }

  public boolean isParentOf(RemotePath child) {
    return this.mContainerName.equals(child.getContainerName())
            && isParentPath(child.getPath());
  }

  @Override
  public String toString() {
    return mContainerName + ":" + mPath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RemotePath)) return false;

    RemotePath that = (RemotePath) o;

    if (mContainerName != null ? !mContainerName.equals(that.mContainerName) : that.mContainerName != null) {
      return false;
    }
    if (mPath != null ? !mPath.equals(that.mPath) : that.mPath != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = mPath != null ? mPath.hashCode() : 0;
    result = 31 * result + (mContainerName != null ? mContainerName.hashCode() : 0);
    return result;
  }

  public String getFileName() {
    // A path ending in a slash names a folder, so its file name is empty.
    if (mPath.endsWith(SLASH)) {
      return EMPTY_STRING;
    }

    // For example "user/bucket/file.txt" gives "file.txt".
    String[] split = mPath.split(SLASH);
    return split[split.length - 1];
  }

  public RemotePath prependTo(String suffix) {
    // Appends suffix after a slash: for example "a" and "b/c" give "a/b/c".
    String newPath = FilenameUtils.normalize(mPath + SLASH + suffix, true);
    return replacePath(newPath);
  }

  public RemotePath replacePath(String newPath) {
    return new RemotePath(mContainerName, newPath);
  }

  public RemotePath urlEncodePath() {
    // The -1 limit keeps empty segments, so leading, trailing and doubled slashes survive; "a//b/"
    // splits into "a", "", "b", "".
    String joined = Arrays.asList(mPath.split(SLASH, -1)).stream()
      .map(p -> escapeUnsafeCharacters(p))
      .collect(Collectors.joining(SLASH));
    return new RemotePath(mContainerName, String.join(SLASH, joined));
  }

  private boolean isParentPath(String childPath) {
    // Trailing slashes are stripped so "a/" and "a" act alike; an empty parent contains everything
    // in its container, and the added slash stops "a" from matching "ab/c".
    String normalizedParentPath = StringUtils.stripEnd(mPath, SLASH);
    return normalizedParentPath.isEmpty()
            || childPath.startsWith(normalizedParentPath + SLASH);
  }


  // Replaces control characters with a pipe followed by two upper-case hex digits.
  private String escapeUnsafeCharacters(String path) {
    byte[] pathBytes = path.getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream out = new ByteArrayOutputStream(pathBytes.length);
    for (byte c : pathBytes) {
      // Bytes are signed, so the bytes of multi-byte UTF-8 characters are negative and pass
      // through unchanged.
      if ((c >= 0x00 && c <= 0x1F) || c == 0x7F) {
        out.write(PIPE);

        // For example 0x0A is written as "|0A".
        int n1 = c >> 4 & 0xF;
        char d1 = Character.forDigit(n1, 16);
        char l1 = Character.toUpperCase(d1);
        out.write(l1);

        int n0 = c & 0xF;
        char d0 = Character.forDigit(n0, 16);
        char l0 = Character.toUpperCase(d0);
        out.write(l0);
      } else {
        out.write(c);
      }
    }
    return out.toString(StandardCharsets.UTF_8);
  }
}
