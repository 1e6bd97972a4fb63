/*
 * Wraps either a single command string or a list of command arguments into a new
 * ProcessRunner.Builder, copying the list immutably first.
 */
package com.lorbezo.platform.util.process;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class ProcessRunnerFactory {

    public ProcessRunner.Builder getProcessBuilder(String cmd) {
        return getProcessBuilder(ImmutableList.of(cmd));
    }

    public ProcessRunner.Builder getProcessBuilder(List<String> cmds) {
        return new ProcessRunner.Builder(ImmutableList.copyOf(cmds));
    }
}
