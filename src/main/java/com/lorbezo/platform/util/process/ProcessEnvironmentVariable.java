package com.lorbezo.platform.util.process;

public interface ProcessEnvironmentVariable {
    String getKey();

    /** Original unparsed value */
    String getOriginalValue();

    /** Thin wrapper around the value to expand variables, etc. */
    String getValue();

    /**
     * One line written into the wrapper script ahead of the command; on Windows it is taken from
     * forWindows().
     */
    String toExportString();

    /**
     * Returns the instance that is executable in a windows
     * environment.
     *
     * <p><i>This may return itself if there are no specific windows cases.</i></p>
     */
    ProcessEnvironmentVariable forWindows();
}
