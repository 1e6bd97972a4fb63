/*
 * Formats a Calendar's moment, or the current moment through now, as an ISO-8601 string in UTC
 * with milliseconds.
 */
package com.lorbezo.platform.client.api.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Formats the dates of status models as ISO-8601 strings in UTC.
 */
public final class StatusDateFormatter {
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private StatusDateFormatter() {
    }

    public static String format(Calendar calendar) {
        // A new SimpleDateFormat is built per call because that class is not thread-safe. For
        // example, 14:30:05.123 in a UTC+2 calendar prints as 12:30:05.123Z.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(calendar.getTime());
    }

    public static String now() {
        return format(Calendar.getInstance());
    }
}
