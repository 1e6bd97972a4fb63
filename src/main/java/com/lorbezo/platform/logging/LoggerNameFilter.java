/*
 * Denies logback events whose logger name matches the configured name exactly.
 */
package com.lorbezo.platform.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

/**
 * Denies events coming from the logger with the given name.
 */
public class LoggerNameFilter extends Filter<ILoggingEvent> {
	private final String mLoggerName;

	public LoggerNameFilter(final String loggerName) {
		mLoggerName = loggerName;
	}

	@Override
	public FilterReply decide(ILoggingEvent event) {
		// The match is case-sensitive. NEUTRAL rather than ACCEPT leaves the appender's other
		// filters to decide.
		return mLoggerName.equals(event.getLoggerName()) ? FilterReply.DENY : FilterReply.NEUTRAL;
	}
}
