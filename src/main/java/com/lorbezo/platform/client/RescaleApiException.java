package com.lorbezo.platform.client;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RescaleApiException extends RuntimeException {
	private static final Logger LOG = LoggerFactory.getLogger(RescaleApiException.class);
	
	private static final long serialVersionUID = 1L;
	
	private static final Integer NOT_FOUND_STATUS_CODE = 404;
	
	/**
	 * Stays 0, and mErrors stays null, when the exception is built from a message or a cause. Only
	 * the status-code constructors set them.
	 */
	private int mStatusCode;
	private List<ApiError> mErrors;

	public RescaleApiException(String message) {
		super(message);
	}

	/**
	 * Constructs an exception for a specific HTTP status code, i.e. one that
	 * was not in the 2xx range.
	 */
	public RescaleApiException(int statusCode, List<ApiError> errors) {
		super(formatMessage(statusCode, errors));
		mStatusCode = statusCode;
		// The list is stored as given, without a copy.
		mErrors = errors;
	}

	/**
	 * Constructs an exception for a specific HTTP status code, i.e. one that
	 * was not in the 2xx range.  In this case, the body could not be parsed
	 * as JSON.
	 */
	public RescaleApiException(int statusCode, String error) {
		super(formatMessage(statusCode, error));
		mStatusCode = statusCode;
		mErrors = Collections.emptyList();
	}

	public RescaleApiException(String message, Throwable cause) {
		super(message, cause);
	}

	public RescaleApiException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * True if error is a 409-resource conflict.
	 */
	public boolean isResourceConflict() {
		return mStatusCode == 409;
	}
	
	/**
	 * True if this is a 401-authentication error
	 */
	public boolean isAuthenticationError() {
		return mStatusCode == 401;
	}
	
	/**
	 * If this was an error with a status code that
	 * was not in the 2xx range, this returns the code.
	 * If there wasn't a code, then 0 is returned.
	 */
	public int getStatusCode() {
		return mStatusCode;
	}
	
	/**
	 * True if this is a 404-Not Found error
	 */
	public boolean isNotFoundError() {
		// Unboxes the Integer, so this behaves like mStatusCode == 404.
		return NOT_FOUND_STATUS_CODE.equals(mStatusCode);
	}
	
	/**
	 * Returns all errors associated with this exception.
	 */
	public List<ApiError> getErrors() {
		return mErrors;
	}
	
	/**
	 * For status 400 and one ApiError, this gives "(400) [walltime_limit.limit_hours: must be an
	 * integer.]". The list adds the brackets.
	 */
	private static String formatMessage(int statusCode, Object errorBlob) {
		return String.format("(%d) %s", statusCode, errorBlob);
	}
}
