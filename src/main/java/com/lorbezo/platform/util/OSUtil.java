package com.lorbezo.platform.util;

import org.apache.commons.lang.SystemUtils;

/**
 * Utilities for getting information about the operating system.
 */
public final class OSUtil {

    /**
     * Evaluated once at class load: true only on Windows when the OS name contains "2019".
     */
    public static final boolean IS_OS_WINDOWS_2019 =
            SystemUtils.IS_OS_WINDOWS &&
            SystemUtils.OS_NAME.contains("2019");

    private OSUtil() {
    }
}
