package com.lorbezo.platform.logging;

/**
 * When there is a problem setting up sentry logging.
 */
public class InvalidLogConfigurationException extends Exception {
	/**
	 * Checked exception: SentryLogConfiguration.start() catches it and continues without Sentry.
	 */
	public InvalidLogConfigurationException() {
		super();
	}

	public InvalidLogConfigurationException(String s) {
		super(s);
	}

	public InvalidLogConfigurationException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public InvalidLogConfigurationException(Throwable throwable) {
		super(throwable);
	}
}
