package com.lorbezo.platform.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents any error returned as a part of the API.  Each error carries the
 * path keys that point to the attribute that failed its validation, along with
 * the error message for that attribute.
 */
public class ApiError {
	private final List<String> mPath;
	private final String mError;

	public ApiError(List<String> path, String error) {
		// Copies the path and wraps the copy read-only, so later changes to the caller's list
		// never reach this error and callers of getPath cannot modify it.
		mPath = Collections.unmodifiableList(new ArrayList<String>(path));
		mError = error;
	}

	/**
	 * The path representation of the error, e.g. "walltime_limit.limit_hours"
	 */
	public List<String> getPath() {
		return mPath;
	}
	
	/**
	 * Drops segments that StringUtils.isNumeric accepts, including empty ones, before joining with
	 * dots. For example, ["nodes", "0", "cores"] gives "nodes.cores", and an empty path gives "".
	 */
	public String getSanitizedPath() {
		List<String> nonNumericSegments = new ArrayList<String>();
		for (String segment : mPath) {
			if (!StringUtils.isNumeric(segment)) {
				nonNumericSegments.add(segment);
			}
		}
		
		return StringUtils.join(nonNumericSegments, ".");
	}

	/**
	 * A friendly error corresponding to the path that failed a validation
	 */
	public String getError() {
		return mError;
	}

	/**
	 * Formats the path and error, e.g.
	 * walltime_limit.limit_hours: must be an integer.
	 */
	@Override
	public String toString() {
		return String.format("%s: %s", StringUtils.join(mPath, "."), mError);
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else if (other == this) {
			return true;
		} else if (!(other instanceof ApiError)) {
			return false;
		}

		ApiError rhs = (ApiError) other;
		return new EqualsBuilder()
				.append(mPath, rhs.mPath)
				.append(mError, rhs.mError)
				.isEquals();
	}

	/**
	 * Built from the same two fields as equals, so equal errors always hash alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(mPath)
				.append(mError)
				.toHashCode();
	}
}
