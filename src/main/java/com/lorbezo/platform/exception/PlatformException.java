/*
 * Unchecked exception that carries a technical message and cause, plus an optional user-facing
 * message that falls back to a fixed default when unset or blank.
 */
package com.lorbezo.platform.exception;

import org.apache.commons.lang.StringUtils;

public class PlatformException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_USER_MESSAGE = "An error with the Acme platform occurred.";
	/**
	 * Stays null when one of the three constructors without a userMessage argument is used.
	 */
	private String mUserMessage;

	public PlatformException(String message) {
		super(message);
	}

	public PlatformException(Throwable t) {
		super(t);
	}

	public PlatformException(String message, Throwable t) {
		super(message, t);
	}

	public PlatformException(String message, String userMessage) {
		super(message);
		setUserMessage(userMessage);
	}

	public PlatformException(Throwable t, String userMessage) {
		super(t);
		setUserMessage(userMessage);
	}

	public PlatformException(String message, Throwable t, String userMessage) {
		super(message, t);
		setUserMessage(userMessage);
	}

	private void setUserMessage(String userMessage) {
		mUserMessage = userMessage;
	}

	public String getUserMessage() {
		// isBlank treats null, empty and whitespace-only text alike, so a user message of "  "
		// also returns the default.
		return StringUtils.isBlank(mUserMessage) ? DEFAULT_USER_MESSAGE : mUserMessage;
	}
}
