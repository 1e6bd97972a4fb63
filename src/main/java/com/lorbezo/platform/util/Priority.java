/*
 * Maps a low-priority flag to "ON_DEMAND"; otherwise it gives "INSTANT".
 */
package com.lorbezo.platform.util;

public final class Priority {
    private Priority() {
    }

    public static String fromIsLowPriority(boolean isLowPriority) {
        return isLowPriority ? "ON_DEMAND" : "INSTANT";
    }
}
