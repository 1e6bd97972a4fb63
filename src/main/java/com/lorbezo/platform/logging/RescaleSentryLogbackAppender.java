package com.lorbezo.platform.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.classic.spi.ThrowableProxy;

import com.getsentry.raven.Raven;
import com.getsentry.raven.logback.SentryAppender;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Sentry appender that sends MDC information up to sentry while omitting
 * configured MDC keys that are sensitive (like passwords, access tokens, secrets, etc).
 */
public class RescaleSentryLogbackAppender extends SentryAppender {
	private List<String> mFilteredMdcProperties;

	public RescaleSentryLogbackAppender(final Raven raven) {
		super(raven);
	}

	public void setMdcFilterString(final String mdcFilterString) {
		// Null keeps the current filter list. If no list was ever set, every MDC key is sent.
		if (mdcFilterString == null) { return; }
		mFilteredMdcProperties = parseFilterString(mdcFilterString);
	}

	/**
	 * This is {@code SentryAppender} with custom logic around the {@code setMDCPropertyMap} invocation,
	 * where we use our own method to procure a filtered property map rather than the current one available.
	 */
	@Override
	protected void append(ILoggingEvent iLoggingEvent) {
		// A copy is built because ILoggingEvent has no MDC setter. The incoming event is left
		// unchanged.
		LoggingEvent event = new LoggingEvent();
		event.setCallerData(iLoggingEvent.getCallerData());
		event.setLevel(iLoggingEvent.getLevel());
		event.setLoggerContextRemoteView(iLoggingEvent.getLoggerContextVO());
		event.setLoggerName(iLoggingEvent.getLoggerName());
		event.setMessage(iLoggingEvent.getMessage());
		IThrowableProxy proxy = iLoggingEvent.getThrowableProxy();
		// Only a ThrowableProxy can be set. Any other IThrowableProxy is dropped, and the event
		// goes to Sentry without its exception.
		if (proxy instanceof ThrowableProxy) {
			event.setThrowableProxy((ThrowableProxy) iLoggingEvent.getThrowableProxy());
		}
		event.setTimeStamp(iLoggingEvent.getTimeStamp());
		event.setThreadName(iLoggingEvent.getThreadName());
		event.setMarker(iLoggingEvent.getMarker());
		event.setArgumentArray(iLoggingEvent.getArgumentArray());
		// Filtering happens on every event, so keys added to the filter later are applied to the
		// following events.
		Map<String, String> newMdcPropertyMap = getFilteredMdcProperties(iLoggingEvent);
		event.setMDCPropertyMap(newMdcPropertyMap);
		super.append(event);
	}

	/**
	 * Utility method for finding all the properties except the ones defined for filtering.
	 */
	private Map<String, String> getFilteredMdcProperties(ILoggingEvent iLoggingEvent) {
		Map<String, String> mdcPropertyMap = iLoggingEvent.getMDCPropertyMap();
		Map<String, String> newMdcPropertyMap = new HashMap<String, String>();
		for (String key : mdcPropertyMap.keySet()) {
			if (mFilteredMdcProperties != null) {
				boolean skipKey = false;
				for (String filterKey : mFilteredMdcProperties) {
					// Case-insensitive: filter key "Password" also removes MDC key "password".
					if (StringUtils.equalsIgnoreCase(key, filterKey)) {
						skipKey = true;
						break;
					}
				}
				if (skipKey) {
					continue;
				}
			}
			newMdcPropertyMap.put(key, mdcPropertyMap.get(key));
		}
		return newMdcPropertyMap;
	}

	private List<String> parseFilterString(final String filters) {
		// Empty tokens are dropped and spaces are kept: "a,,b" gives [a, b], while "a, b" gives
		// [a, " b"], which never matches "b". An empty string gives an empty list, so no keys are
		// filtered.
		return Arrays.asList(StringUtils.split(filters, ","));
	}
}
