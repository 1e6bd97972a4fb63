/*
 * A Sentry logback appender that copies each logging event before passing it on, so that
 * configured MDC keys are dropped from what Sentry receives. setMdcFilterString supplies a
 * comma-separated list of keys. append then rebuilds a LoggingEvent field by field and swaps in a
 * filtered MDC map before handing it to the parent appender.
 */
package com.lorbezo.platform.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.classic.spi.ThrowableProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kencochrane.raven.Raven;
import net.kencochrane.raven.logback.SentryAppender;

import org.apache.commons.lang.StringUtils;

public class RescaleSentryLogbackAppender extends SentryAppender {
    /**
     * Stays null until a non-null filter string is set; while it is null, no MDC key is removed.
     */
    private List<String> mFilteredMdcProperties;

    public RescaleSentryLogbackAppender(Raven raven) {
        super(raven);
    }

    /**
     * A null argument leaves any filter set earlier in place.
     */
    public void setMdcFilterString(String mdcFilterString) {
        if (mdcFilterString != null) {
            mFilteredMdcProperties = parseFilterString(mdcFilterString);
        }
    }

    @Override
    protected void append(ILoggingEvent iLoggingEvent) {
        // Building a copy keeps the incoming event unchanged, since other appenders may receive
        // that same event.
        LoggingEvent event = new LoggingEvent();
        event.setCallerData(iLoggingEvent.getCallerData());
        event.setLevel(iLoggingEvent.getLevel());
        event.setLoggerContextRemoteView(iLoggingEvent.getLoggerContextVO());
        event.setLoggerName(iLoggingEvent.getLoggerName());
        event.setMessage(iLoggingEvent.getMessage());
        IThrowableProxy proxy = iLoggingEvent.getThrowableProxy();
        // LoggingEvent only accepts the concrete ThrowableProxy type. Any other IThrowableProxy
        // implementation is dropped here, so such events reach Sentry without exception details.
        if (proxy instanceof ThrowableProxy) {
            event.setThrowableProxy((ThrowableProxy) iLoggingEvent.getThrowableProxy());
        }
        event.setTimeStamp(iLoggingEvent.getTimeStamp());
        event.setThreadName(iLoggingEvent.getThreadName());
        event.setMarker(iLoggingEvent.getMarker());
        event.setArgumentArray(iLoggingEvent.getArgumentArray());

        Map<String, String> newMdcPropertyMap = getFilteredMdcProperties(iLoggingEvent);

        event.setMDCPropertyMap(newMdcPropertyMap);
        super.append(event);
    }

    /**
     * Matching is exact but case-insensitive. For example, filters [user, token] applied to an MDC
     * of {USER=a, id=b} yield {id=b}. An empty MDC gives an empty map.
     */
    private Map<String, String> getFilteredMdcProperties(ILoggingEvent iLoggingEvent) {
        Map<String, String> mdcPropertyMap = iLoggingEvent.getMDCPropertyMap();
        Map<String, String> newMdcPropertyMap = new HashMap<String, String>();
        for (String key : mdcPropertyMap.keySet()) {
            if (mFilteredMdcProperties != null) {
                boolean skipKey = false;
                for (String filterKey : mFilteredMdcProperties) {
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

    private List<String> parseFilterString(String filters) {
        // StringUtils.split drops empty tokens, so ",a,,b" yields [a, b]. Spaces around names are
        // kept, so " a" does not match the key "a".
        return Arrays.asList(StringUtils.split(filters, ","));
    }
}
