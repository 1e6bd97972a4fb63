package com.lorbezo.app.ansys;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;

import org.apache.commons.lang.StringUtils;

/**
 * One entry of an RSM file list: a file name, a relative path or a glob.
 */
public class FileReference {
  /**
   * Only the presence of these characters counts; escaped ones count too.
   */
  private static final String WILDCARDS = "*?[{";

  private final String mReference;
  private final PathMatcher mMatcher;

  public FileReference(String reference) {
    mReference = reference;
    // Compiled once with the default filesystem's glob syntax; an invalid glob throws here.
    mMatcher = FileSystems.getDefault().getPathMatcher("glob:" + reference);
  }

  /**
   * A reference without a directory part also matches files of that name in subdirectories.
   */
  public boolean matches(Path relativePath) {
    if (mMatcher.matches(relativePath)) {
      return true;
    }
    Path name = relativePath.getFileName();
    return !mReference.contains("/") && name != null && mMatcher.matches(name);
  }

  public boolean containsWildcard() {
    return StringUtils.containsAny(mReference, WILDCARDS);
  }

  @Override
  public String toString() {
    return mReference;
  }
}
