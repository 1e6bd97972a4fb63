/*
 * Escapes double quotes so a string can sit inside a double-quoted command string.
 */
package com.lorbezo.platform.util;

public final class PowershellUtils {

    private PowershellUtils() {
    }

    public static String escapeQuotes(String str) {
        return escapeQuotes(str, false);
    }

    /**
     * Without a pty, each " becomes \". With a pty, each " becomes \\\"", so a"b gives a\\\""b.
     */
    public static String escapeQuotes(String str, boolean usePty) {
        // escaped \ and " ... so you have to do \\\"
        return str.replace("\"", usePty ? "\\\\\\\"\"" : "\\\"");
    }
}
