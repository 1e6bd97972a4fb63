/*
 * Wraps a string in single quotes for a POSIX shell and reverses that wrapping.
 */
package com.lorbezo.platform.util;

import org.apache.commons.lang.StringUtils;

public final class ShellUtils {

	public static final String LINUX_NEW_LINE = "\n";

  private ShellUtils() {}

  public static String quote(String path) {
    // The input is trimmed first. Each ' is replaced by '"'"', which closes the quote, adds a
    // double-quoted quote, and reopens it, so it's becomes 'it'"'"'s'.
    String quoted = StringUtils.replace(StringUtils.trim(path),"'", "'\"'\"'");
    return StringUtils.join(new Object[]{'\'', quoted, '\''});
  }

  public static String unquote(String quoted) {
    // Drops the first and last characters and undoes quote's replacement. The input needs at least
    // two characters, or substring throws.
    return StringUtils.replace(quoted.substring(1, quoted.length() - 1), "'\"'\"'", "'");
  }
}
