/*
 * Decides which files an RSM transfer covers. parse turns each list string into trimmed
 * FileReference entries. matches then requires at least one include to match and no exclude to
 * match. With an empty include list, nothing matches.
 */
package com.lorbezo.app.ansys;

import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The files an RSM transfer targets: those matching an entry of RSM_HPC_FILELIST and no entry of
 * RSM_HPC_FILEEXCLUDE. Entries are separated by ';' or ','; paths are relative to the working directory.
 */
public class TargetedFiles implements PathMatcher {
  private final List<FileReference> mIncludes;
  private final List<FileReference> mExcludes;

  public TargetedFiles(String fileList, String exclude) {
    mIncludes = parse(fileList);
    mExcludes = parse(exclude);
  }

  private static List<FileReference> parse(String list) {
    List<FileReference> references = new ArrayList<>();
    // A null list becomes "", which gives no entries; StringUtils.split treats ';' and ',' each as
    // a separator and drops empty tokens, so " a.txt ; ,*.log" gives "a.txt" and "*.log".
    for (String entry : StringUtils.split(StringUtils.defaultString(list), ";,")) {
      if (StringUtils.isNotBlank(entry)) {
        references.add(new FileReference(entry.trim()));
      }
    }
    return references;
  }

  @Override
  public boolean matches(Path relativePath) {
    // Excludes win: with includes "*.dat" and excludes "tmp.dat", the path tmp.dat fails while
    // run.dat passes.
    return anyMatches(mIncludes, relativePath) && !anyMatches(mExcludes, relativePath);
  }

  private static boolean anyMatches(List<FileReference> references, Path relativePath) {
    for (FileReference reference : references) {
      if (reference.matches(relativePath)) {
        return true;
      }
    }
    return false;
  }

  public boolean anyIncludeContainsWildcard() {
    for (FileReference include : mIncludes) {
      if (include.containsWildcard()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the stored list itself rather than a copy, so changing it changes what matches
   * accepts.
   */
  public List<FileReference> getIncludes() {
    return mIncludes;
  }
}
