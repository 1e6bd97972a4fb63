/*
 * Holds the client's connection and run settings: a base URL reduced to scheme and authority, a
 * working directory that defaults to the current one, and whether a run waits for the job and
 * fetches its output.
 */
package com.lorbezo.app;

import java.io.File;
import java.net.URI;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ClientAppSettings {
	private static final String DEFAULT_BASE_URL = "https://platform.lorbezo.com";

	private final String mBaseUrl;
	private boolean mEndToEnd;
	private File mWorkingDir;

	public ClientAppSettings(String baseUrl) {
		mBaseUrl = normalizedUrl(baseUrl);
		mWorkingDir = new File(".");
	}

	private String normalizedUrl(String baseUrl) {
		if (StringUtils.isBlank(baseUrl)) {
			baseUrl = DEFAULT_BASE_URL;
		}

		URI uri = URI.create(baseUrl);
		String scheme = uri.getScheme();
		String authority = uri.getAuthority();

        if (scheme == null || authority == null) {
			throw new IllegalArgumentException("Invalid url " + baseUrl);
		}

		return String.format("%s://%s",
				scheme.toLowerCase(Locale.ENGLISH),
				authority.toLowerCase(Locale.ENGLISH));
	}

	public void setWorkingDir(File workingDir) {
		mWorkingDir = workingDir;
	}

	public ClientAppSettings withWorkingDir(File workingDir) {
		setWorkingDir(workingDir);
		return this;
	}

	public File getWorkingDir() {
		return mWorkingDir;
	}

	public ClientAppSettings withEndToEnd(boolean endToEnd) {
		setEndToEnd(endToEnd);
		return this;
	}

	public void setEndToEnd(boolean endToEnd) {
		mEndToEnd = endToEnd;
	}

	public boolean getEndToEnd() {
		return mEndToEnd;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}
}
