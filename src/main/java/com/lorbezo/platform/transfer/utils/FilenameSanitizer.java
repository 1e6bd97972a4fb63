/*
 * Turns a file into its normalized absolute path and, on Windows only, replaces characters Windows
 * forbids in names with underscores, leaving the drive or root prefix as it was.
 */
package com.lorbezo.platform.transfer.utils;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.SystemUtils;

public final class FilenameSanitizer {
	private FilenameSanitizer() {
		// Utility class
	}

	private static final Pattern WINDOWS_INVALID_PATH_CHARS = Pattern.compile("[?<>/:*|\"]");

	public static File sanitize(File file) {
		String normalizedFilename = FilenameUtils.normalize(file.getAbsolutePath());
		
		if (SystemUtils.IS_OS_WINDOWS) {
			int prefixLength = FilenameUtils.getPrefixLength(normalizedFilename);
			if (prefixLength != -1 ) {
				// Splitting at the prefix keeps the colon in "C:\", so "C:\data\a:b?.txt" becomes
				// "C:\data\a_b_.txt".
				String head = normalizedFilename.substring(0,prefixLength);
				String tail = normalizedFilename.substring(prefixLength);
				normalizedFilename = FilenameUtils.concat(
						head,
						WINDOWS_INVALID_PATH_CHARS.matcher(tail).replaceAll("_"));
			}
		}
		return new File(normalizedFilename);
	}
}
