/*
 * Chooses the command line that launches a generated wrapper script, either directly as the JVM's
 * own user or as another user. build checks the user name, then picks a plain shell launch when
 * the user matches the JVM's user.name, sudo on Unix, or ssh to localhost on Windows. PowerShell
 * replaces bash on hosts that OSUtil flags as Windows 2019. The result is an unstarted
 * ProcessBuilder; the caller sets its directory and starts it.
 */
package com.lorbezo.platform.util.process;

import com.google.common.base.Preconditions;
import com.lorbezo.platform.exception.PlatformException;
import com.lorbezo.platform.util.OSUtil;
import com.lorbezo.platform.util.PathUtil;
import com.lorbezo.platform.util.ShellUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

public final class RunScriptAsUserProcess {

    private static final String JAVA_PROCESS_USER = System.getProperty("user.name");

    private RunScriptAsUserProcess() {
    }

    /**
     * A null, empty or whitespace-only user throws IllegalArgumentException. A user equal to the
     * JVM's user.name takes the direct route, so a service running as svc that calls build("svc",
     * script) gets a plain shell launch.
     */
    public static ProcessBuilder build(String runAsUser, File script) throws IOException, InterruptedException {
        // required in case someone sends ""
        Preconditions.checkArgument(StringUtils.isNotBlank(runAsUser), "runAsUser cannot be blank");

        // just run as the user who is launching this java program, no need to wrap with sudo
        if (JAVA_PROCESS_USER.equals(runAsUser)) {
            return runWithoutSwitchingUser(script);
        }

        // The OS test only runs after the same-user check, so a matching user never reaches the
        // PlatformException on an unsupported OS.
        if (SystemUtils.IS_OS_UNIX) {
            return unixRunAsUserProcess(runAsUser, script);

        } else if (SystemUtils.IS_OS_WINDOWS) {
            return windowsRunAsUserProcess(runAsUser, script);

        } else {
            throw new PlatformException("Unsupported operating system.");
        }
    }

    private static ProcessBuilder runWithoutSwitchingUser(File tempScript) throws IOException, InterruptedException {
        List<String> modifiedArgs = new ArrayList<>();

        if (OSUtil.IS_OS_WINDOWS_2019) {
            modifiedArgs.add("powershell");
            modifiedArgs.add("-c");
            modifiedArgs.add(tempScript.getAbsolutePath());
        } else {
            // bash -c parses its argument as a command string, so the path is converted to Unix
            // form and shell-quoted.
            modifiedArgs.add(PathUtil.toNative("/bin/bash"));
            modifiedArgs.add("-c");
            modifiedArgs.add(ShellUtils.quote(PathUtil.toUnix(tempScript.getAbsolutePath())));
        }

        return new ProcessBuilder(modifiedArgs);
    }

    private static ProcessBuilder unixRunAsUserProcess(String runAsUser, File tempScript) {
        List<String> modifiedArgs = new ArrayList<>();

        // With -u and -i, sudo runs the script through the target user's login shell, and the
        // script path goes in as its own unquoted argument.
        modifiedArgs.add("sudo");
        modifiedArgs.add("-u");
        modifiedArgs.add(runAsUser);
        modifiedArgs.add("-i");
        modifiedArgs.add(tempScript.getAbsolutePath());

        return new ProcessBuilder(modifiedArgs);
    }

    private static ProcessBuilder windowsRunAsUserProcess(String runAsUser, File tempScript) throws IOException, InterruptedException {
        List<String> modifiedArgs = new ArrayList<>();

        // The script is first copied into C:\Users\<user>, where the trailing semicolon ends that
        // PowerShell statement. It is then run over ssh by its bare .\name, which resolves against
        // the remote session's current directory.
        if (OSUtil.IS_OS_WINDOWS_2019) {
            modifiedArgs.add("powershell");
            modifiedArgs.add("-c");
            modifiedArgs.add("cp");
            modifiedArgs.add(String.format("%s", tempScript.getAbsolutePath()));
            modifiedArgs.add(String.format("C:\\Users\\%s;", runAsUser));
            modifiedArgs.add("ssh");
            modifiedArgs.add("-o");
            modifiedArgs.add("StrictHostKeyChecking=no");
            modifiedArgs.add(String.format("%s@localhost", runAsUser));
            modifiedArgs.add("powershell");
            modifiedArgs.add("-c");
            modifiedArgs.add(String.format(".\\%s", tempScript.getName()));
        } else {
            modifiedArgs.add("ssh");
            //mute "the authenticity of host 'localhost' can't be established" prompt
            modifiedArgs.add("-o");
            modifiedArgs.add("StrictHostKeyChecking=no");
            modifiedArgs.add(String.format("%s@localhost", runAsUser));
            modifiedArgs.add("bash");
            modifiedArgs.add("-s");
            // ssh joins these arguments into one remote command line, so the < redirection is
            // applied by the remote shell, which feeds the quoted script to bash -s.
            modifiedArgs.add("<");
            modifiedArgs.add(ShellUtils.quote(PathUtil.toUnix(tempScript.getAbsolutePath())));
        }

        return new ProcessBuilder(modifiedArgs);
    }
}
