package com.lorbezo.platform.logging;

import ch.qos.logback.classic.filter.ThresholdFilter;

/**
 * Fixes the sentry logger to ERROR threshold.
 */
public class ErrorLevelFilter extends ThresholdFilter {
	public static final String ERROR = "ERROR";

	public ErrorLevelFilter() {
		// Events below ERROR are denied; ERROR and above stay neutral for later filters.
		this.setLevel(ERROR);
	}
}
