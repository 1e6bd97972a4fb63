package com.lorbezo.platform.api.model;

/**
 * Common custom exit codes that the platform might surface.
 */
public enum ExitCode {

    // When the process exits successfully, it sends 0, which is the unix code for success
    SUCCESSFUL(0),

    // The analysis failed cleanly
    FAILED_CLEANLY(33),

    // The result of the analysis is unknown
    UNKNOWN(34);

    /**
     * The 33 and 34 codes only work if the process that exits uses the same values. Any other code
     * makes all three checks below return false.
     */
    private final int mValue;

    ExitCode (int value) {
        this.mValue = value;
    }

    public int toInt(){
        return mValue;
    }

    public static boolean wasSuccessful(int exitCode){
        return SUCCESSFUL.toInt() == exitCode;
    }

    public static boolean failedCleanly(int exitCode){
        return FAILED_CLEANLY.toInt() == exitCode;
    }

    public static boolean resultUnknown(int exitCode){
        return UNKNOWN.toInt() == exitCode;
    }

}
