package com.lorbezo.platform.util;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to convert from slash-based to backslash-based paths and vice-versa.
 */
public final class PathUtil {
  private static final Logger LOG = LoggerFactory.getLogger(PathUtil.class);
  private PathUtil() {
  }

  /**
   * @param path Any path using backslashes (i.e., Workstation format) or forward slashes (i.e., Node format).
   * Can be relative or absolute.
   * @return The path, always with forward slashes and absolute paths converted to cygwin format.
   */
  public static String toUnix(String path) throws IOException, InterruptedException {
    String unixPath = path;
    if (StringUtils.isNotEmpty(path)) {
      // On this OS the path is returned unchanged.
      if (OSUtil.IS_OS_WINDOWS_2019) {
        unixPath = path;
      } else if (SystemUtils.IS_OS_WINDOWS) {
        // Starts one cygpath process per call. Throws IOException if it cannot start or exits
        // non-zero.
        unixPath = cygpath("-u", path);
      } else {
        // Without cygpath available, only drive-letter paths are rewritten
        unixPath = toCygdrive(path);
      }
    }
    LOG.debug("toUnix({}) > {}", path, unixPath);
    return unixPath;
  }

  /**
   * @param paths An array of paths.
   * @return The path in native format.
   */
  public static String toNative(String... paths) throws IOException, InterruptedException {
    // A null array joins to null, which every branch then returns unchanged.
    String nativePath = StringUtils.join(paths, '/');
    if (OSUtil.IS_OS_WINDOWS_2019) {
      // Only separators are flipped here. A /cygdrive prefix is left as it is.
      nativePath = StringUtils.replace(nativePath, "/", "\\");
    } else if (SystemUtils.IS_OS_WINDOWS && StringUtils.isNotEmpty(nativePath)) {
      nativePath = cygpath("-w", nativePath);
    }
    LOG.debug("toNative({}) > {}", StringUtils.join(paths, '/'), nativePath);
    return nativePath;
  }

  private static String cygpath(String options, String path) throws IOException, InterruptedException {
    CloseableProcess p = null;
    try {
      ProcessBuilder builder = new ProcessBuilder("cygpath.exe", options, path);
      p = new CloseableProcess(builder.start());
      // The output is read to the end before waitFor, so the child cannot stall on a full pipe.
      String converted = IOUtils.toString(p.getInputStream());
      int exitCode = p.waitFor();
      if (exitCode != 0) {
        throw new IOException(String.format("%s returned exit code: %d"
          , StringUtils.join(builder.command(), ' ')
          , exitCode));
      }
      // Trimming drops the trailing newline that cygpath prints.
      return StringUtils.trim(converted);
    } finally {
      IOUtils.closeQuietly(p);
    }
  }

  /**
   * Only a drive letter followed by a colon and a separator matches. Example: "C:\Users\a" ->
   * "/cygdrive/c/Users/a". Other paths come back unchanged, and a null path throws.
   */
  public static String toCygdrive(String path) {
    Matcher m = Pattern.compile("^([a-zA-Z]):([\\\\/].*)").matcher(path);
    if (m.matches()) {
      return "/cygdrive/" + m.group(1).toLowerCase() + m.group(2).replace('\\','/');
    }

    return path;
  }

  public static String forSftp(String fullPath) throws IOException, InterruptedException {
    if (StringUtils.isNotBlank(fullPath)) {
      // The drive letter keeps its case and colon. Example: "C:\dir\f" -> "/C:/dir/f". Blank or
      // non-drive paths are returned as given.
      Matcher m = Pattern.compile("^([a-zA-Z]):([\\\\/].*)").matcher(fullPath);
      if (m.matches()) {
        return "/" + fullPath.replace("\\", "/");
      }
    }
    return fullPath;
  }
}
