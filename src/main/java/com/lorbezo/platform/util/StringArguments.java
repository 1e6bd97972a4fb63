package com.lorbezo.platform.util;

import com.google.common.base.Preconditions;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Utilities used to verify parameters are valid.
 */
public final class StringArguments {

    private StringArguments() {
    }

    /**
     * Verifies the specified string is not null and not blank and returns the string. If the string is blank or null, an
     * exception is thrown.
     *
     * @param argument
     *        the string to verify that it is not null or blank.
     * @return string itself, if not null or blank.
     */
    public static String requireNonBlank(String argument) {
        // Null fails with NullPointerException and blank with IllegalArgumentException, so callers
        // can tell the two apart.
        Objects.requireNonNull(argument, "string is null");
        // Whitespace-only strings count as blank.
        Preconditions.checkArgument(StringUtils.isNotBlank(argument), "string is blank");
        return argument;
    }
}
