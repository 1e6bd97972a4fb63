/*
 * Pairs a remote file with the command to run for it; both are fixed at construction.
 */
package com.lorbezo.platform.client.api.model;

import org.apache.commons.lang.StringUtils;

public class Script {
    private final SavedRemoteObject mFile;
    private final String mCommand;

    public Script(SavedRemoteObject file, String command) {
        // A null file, or a null, empty or whitespace-only command, fails at once with
        // IllegalArgumentException, so the getters never return null.
        if (file == null || StringUtils.isBlank(command)) {
            throw new IllegalArgumentException();
        }

        this.mFile = file;
        this.mCommand = command;
    }

    public SavedRemoteObject getFile() {
        return mFile;
    }

    public String getCommand() {
        return mCommand;
    }
}
