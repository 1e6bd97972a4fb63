package com.lorbezo.platform.util.process;

import com.google.common.collect.ImmutableList;
import com.lorbezo.platform.util.OSUtil;
import com.lorbezo.platform.util.PathUtil;
import com.lorbezo.platform.util.ShellUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage generation of wrapper script and the necessary functionality to assemble a suitable one.
 * <p>
 * Final call to {@link #build()} after the necessary data is set, see the builder calling details.
 * <p/>
 * @see #build()
 *
 */
public class WrapperScriptBuilder {

    public static final String PID_FILE = ".rescalepid";

    private static final Logger LOG = LoggerFactory.getLogger(WrapperScriptBuilder.class);

    /**
     * ${RESCALE_SLOT_ID} is left as text by Java and expanded by the shell when the script runs.
     */
    private static final String SLOT_CGROUP = "/cgroup/memory/slot${RESCALE_SLOT_ID}";

    // UNIX/WINDOWS
    private String mCommand; // command line for the executable
    private String mWorkPath; // directory for the process to execute in.
    // See
    // withWorkingDir(File)
    private File mPidFile; // path to store our pid to
    private File mTempScriptDir; // path to the temp script
    private List<ProcessEnvironmentVariable> mEnvironment;

    /**
     * Create a new wrapper script for {@code commandArgs}.
     * <p>
     * @see #build()
     */
    public WrapperScriptBuilder(List<String> commandArgs) throws IOException, InterruptedException {
        mTempScriptDir = FileUtils.getTempDirectory();
        mEnvironment = new ArrayList<>();
        // Arguments are joined without quoting, so the shell splits and expands them again;
        // ["echo", "a b"] runs echo with two arguments.
        mCommand = StringUtils.join(commandArgs, ' ');

        // Defaults: the JVM's working directory and a pid file inside it.
        File dir = new File(".").getCanonicalFile();
        mWorkPath = PathUtil.toUnix(dir.getAbsolutePath());
        mPidFile = new File(dir, PID_FILE);
    }

    /**
     * Interpret the supplied {@link File} as a directory to use for the
     * started process as a working path.
     * <p>
     * Run the process from {@code workingDir}. This value will alter the
     * containing execution script instruction of the {@link ProcessBuilder}
     * assembled command.
     * <p/>
     * @param workingDir
     *                   The directory to use as the working path.
     *
     * @return
     *         the {@link WrapperScriptBuilder}
     *
     * @throws IOException
     * @throws InterruptedException
     */
    public WrapperScriptBuilder withWorkingDir(File workingDir) throws IOException, InterruptedException {
        // null keeps the default working path from the constructor.
        if (workingDir != null) {
            mWorkPath = PathUtil.toUnix(workingDir.getAbsolutePath());
        }
        return this;
    }

    /**
     * Interpret the supplied {@link File} as the PID file for the started
     * process.
     * <p>
     * {@code pidFilePath} is used to generate the execution script for the
     * {@link ProcessBuilder} assembled command.
     * <p/>
     * @param pidFilePath
     *                    The PID file path.
     *
     * @return
     *         the {@link WrapperScriptBuilder}
     */
    public WrapperScriptBuilder withPidFile(File pidFilePath) {
        mPidFile = pidFilePath;
        return this;
    }

    /**
     * Environment variables has initial values passed via
     * {@code environment}.
     * <p/>
     * @param environment
     *                    Variables to export to the companioned execution
     *                    script
     *
     * @return
     *         the {@link WrapperScriptBuilder}
     */
    public WrapperScriptBuilder withEnvironment(List<ProcessEnvironmentVariable> environment) {
        // null is accepted and treated as no variables.
        mEnvironment = environment == null ? Collections.emptyList() : new ArrayList<>(environment);
        return this;
    }

    /**
     * The temporary directory to store the wrapper script.
     * <p/>
     *
     * @param tempScriptDir
     *                    Directory the wrapper script is created in
     *
     * @return
     *         the {@link WrapperScriptBuilder}
     */
    public WrapperScriptBuilder withTempScriptDir(File tempScriptDir) {
        mTempScriptDir = tempScriptDir;
        return this;
    }

    public File build() throws IOException, InterruptedException {
        File tempScript = null;
        String pidFilePath;
        String workPath;
        if (OSUtil.IS_OS_WINDOWS_2019) {
            tempScript = File.createTempFile("wrapper", ".ps1", mTempScriptDir);
            // Canonical path is resolved now, against the JVM's directory, so a relative pid file
            // is not reread after the script's cd.
            pidFilePath = quotePowerShell(mPidFile.getCanonicalPath());
            workPath = quotePowerShell(mWorkPath);
        } else {
            tempScript = File.createTempFile("wrapper", ".sh", mTempScriptDir);
            pidFilePath =  ShellUtils.quote(PathUtil.toUnix(mPidFile.getCanonicalPath()));
            workPath = ShellUtils.quote(mWorkPath);
        }
        // Fallback for the deletion in ProcessRunner.close.
        tempScript.deleteOnExit();

        ImmutableList<String> lines;
        if (OSUtil.IS_OS_WINDOWS_2019) {
            lines = ImmutableList.<String>builder()
                        .add("cd " + workPath)
                        .add("Write-Output $pid | Out-File " + pidFilePath + " -Encoding ASCII")
                        .addAll(mEnvironment.stream()
                                    .map(ProcessEnvironmentVariable::forWindows)
                                    .map(ProcessEnvironmentVariable::toExportString)
                                    .collect(Collectors.toList()))
                        .add(mCommand)
                        .add("$CMD_EXIT_CODE=$LASTEXITCODE")
                        .add("cd " + workPath)
                        .add("rm " + pidFilePath)
                        .add("exit $CMD_EXIT_CODE")
                        .build();
                } else {
                    // User command
                    // Define pidFile
                    lines = ImmutableList.<String>builder()
                                            .add("cd " + workPath)
                                            .add("echo $$ > " + pidFilePath)
                                            .add("test -f /proc/$$/oom_score_adj && echo 1000 | tee /proc/$$/oom_score_adj > /dev/null")
                                            .addAll(mEnvironment.stream()
                                                            .map(ProcessEnvironmentVariable::toExportString)
                                                            .collect(Collectors.toList()))
                                            .add(String.format("if [ -d %1$s ] && [ -x %1$s ]; then echo $$ > %1$s/tasks; fi", SLOT_CGROUP))
                                            .add(mCommand) // Perform the work,
                                            .add("CMD_EXIT_CODE=$?")
                                            // Kill the whole heirarchy of child processes
                                            .add("for PID in $(pgrep -P $$); do killtree $PID; done")
                                            .add("cd " + workPath)
                                            .add("rm " + pidFilePath)
                                            .add("exit $CMD_EXIT_CODE")
                                            .build();
                }

        if (LOG.isTraceEnabled()) {
            for(String line : lines) {
                LOG.trace("Wrapper Script: {}", line);
            }
        }

        // LF line endings on every platform, so bash does not see trailing carriage returns.
        FileUtils.writeLines(tempScript, lines, "\n");

        // Executable for all users, so a script run under sudo as another user can still execute
        // it. A failure is only logged.
        if (!tempScript.setExecutable(true, false)) {
            LOG.warn("Failed to make wrapper script executable {}", tempScript);
        }

        return tempScript;
    }

    private static String quotePowerShell(String value) {
        // Single quotes keep $ and backslashes literal; an embedded quote is doubled, e.g. C:\it's
        // becomes 'C:\it''s'.
        return "'" + value.replace("'", "''") + "'";
    }
}
