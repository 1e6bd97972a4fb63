/*
 * Reads one environment variable through System.getenv. It returns null when the variable is unset
 * and throws NullPointerException for a null name.
 */
package com.lorbezo.platform.util;

public final class SystemEnvVar
{

    private SystemEnvVar() {}

    public static String get(String envVarName) throws SecurityException, NullPointerException {
        return System.getenv(envVarName);
    }
}
