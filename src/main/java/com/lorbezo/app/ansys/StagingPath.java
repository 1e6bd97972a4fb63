package com.lorbezo.app.ansys;

import java.nio.file.Path;
import java.nio.file.Paths;

public class StagingPath {
  private final Path mRsmClusterStagingPath;

  public StagingPath(String rsmClusterStagingPath) {
    mRsmClusterStagingPath = Paths.get(rsmClusterStagingPath);
  }

  /**
   * Strips the longest leading part that is a suffix of the staging path. For example, staging
   * "/tmp/stage/job1" and "stage/job1/out.txt" give "out.txt". Any other path is returned
   * unchanged.
   */
  public Path relativize(Path liveTailingPath) {
    for (int i = 0; i < mRsmClusterStagingPath.getNameCount(); ++i) {

      // it's impossible for the following call to throw an exception, bc i is always
      // a valid index, since it falls between [0, nameCount)
      Path relativePath = mRsmClusterStagingPath.subpath(i, mRsmClusterStagingPath.getNameCount());
      if (liveTailingPath.startsWith(relativePath)) {
        return relativePath.relativize(liveTailingPath);
      }
    }

    return liveTailingPath;
  }
}
