package com.lorbezo.platform.util.process;

import com.lorbezo.platform.executors.LoggingAwareExecutorService;
import com.lorbezo.platform.util.CloseableProcess;
import com.lorbezo.platform.util.OSUtil;
import com.lorbezo.platform.util.OutputLineHandler;
import com.lorbezo.platform.util.ProcessOutput;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage Open File processes in one low leveled, memsafe, exception safe
 * location.
 * <p>
 * This structure is reusable via {@link Builder}, but can only be run once,
 * see the builder instructions for calling details.
 * <p/>
 * @see Builder
 */
public final class ProcessRunner implements Closeable {

    private static final Logger LOG = LoggerFactory.getLogger(ProcessRunner.class);

    public static final String PROCESS_OUTPUT_FILE = "process_output.log";
    /**
     * Read once at class load; the default run-as user, which makes RunScriptAsUserProcess skip
     * switching users.
     */
    private static final String CURRENT_PROCESS_USER = System.getProperty("user.name");

    private final CloseableProcess mProcess;

    // Generated script that wraps the command; deleted on close
    private final File mWrapperScript;

    private final boolean mLoggerEnabled;
    private final OutputLineHandler mHandler;
    /**
     * Empty when the output log is disabled; every write goes through ifPresent.
     */
    private final Optional<PrintWriter> mOutputLog;
    /**
     * Single thread, so executeAsync runs at most one execute at a time; close interrupts it via
     * shutdownNow.
     */
    private final ExecutorService mExecutor;

    /**
     * Used to assemble the {@link ProcessRunner}.
     * Final call to {@link #kickOff()} or {@link #waitFor()} after the necessary data is set.
     * <p>
     * @see ProcessRunner
     * @see #kickOff()
     * @see #waitFor()
     *
     */
    public static class Builder {
        private final List<String> mCommandArgs;
        private List<ProcessEnvironmentVariable> mEnvironment;
        private File mWorkingDir;
        private OutputLineHandler mHandler;
        private boolean mOutputLogEnabled;
        private boolean mLoggerEnabled;
        /**
         * Empty keeps the WrapperScriptBuilder default, .rescalepid in the JVM's working
         * directory.
         */
        private Optional<File> mPidFile = Optional.empty();
        private String mRunAsUser;

        public Builder(String... commandArgs) {
            this(Arrays.asList(commandArgs));
        }

        public Builder(List<String> commandArgs) {
            // Copied so that later changes to the caller's list do not reach the command.
            mCommandArgs = new ArrayList<>(commandArgs);

            // assign defaults
            mEnvironment = new ArrayList<>();
            mHandler = null;
            mWorkingDir = null;
            mOutputLogEnabled = true;
            mLoggerEnabled = true;
            mRunAsUser = ProcessRunner.CURRENT_PROCESS_USER;
        }

        /**
         * Set the working directory to {@code workingDir}.
         * <p>
         * The expectation is that this will generally be a valid directory as
         * it is passed into {@link WrapperScriptBuilder}, in this way you
         * can still use a relative path and form to the from the perspective
         * of the new process.
         * <p/>
         * {@code workingDir} defaults to the owning java process directory.
         *
         * @param workingDir
         *                   Directory to run the process from
         *
         * @return
         *         The attached builder
         *
         * @see WrapperScriptBuilder#withWorkingDir(File)
         */
        public Builder withDirectory(File workingDir) {
            // null keeps the JVM's working directory, both for ProcessBuilder.directory and for
            // the wrapper script's cd.
            mWorkingDir = workingDir;
            return this;
        }

        /**
         * Set the environment variables to {@code environment} for the process.
         * <p>
         * This data is passed to the {@link WrapperScriptBuilder} when
         * constructed.
         * <p/>
         * {@code environment} defaults to an empty {@link List}.
         *
         * @param environment
         *                    The variables available to the new process
         *
         * @return
         *         The attached builder
         */
        public Builder withEnvironment(List<? extends ProcessEnvironmentVariable> environment) {
            // Copied; a null list throws NullPointerException here.
            mEnvironment = new ArrayList<>(environment);
            return this;
        }

        /**
         * Allow the outside world to have a line by line report for
         * {@code this} {@link ProcessRunner}.
         * <p>
         * Note, this will execute the line after it is logged but before
         * {@link ProcessRunner#execute()} returns. Exceptions thrown by the
         * {@link OutputLineHandler} will interrupt the stream causing an exit.
         * <p/>
         * {@code handler} defaults to {@code null}.
         *
         * @param handler
         *                OutputStream logger
         *
         * @return
         *         The attached builder
         *
         * @see OutputLineHandler
         */
        public Builder withOutputHandler(OutputLineHandler handler) {
            mHandler = handler;
            return this;
        }

        /**
         * Create an output log at {@link ProcessRunner#PROCESS_OUTPUT_FILE}.
         * <p>
         * {@code outputLogEnabled} defaults to {@code true}
         *
         * @param outputLogEnabled
         *                         Should {@link ProcessRunner} generate a log.
         *
         * @return
         *         the attached context of {@code this}
         */
        public Builder withOutputLogEnabled(boolean outputLogEnabled) {
            mOutputLogEnabled = outputLogEnabled;
            return this;
        }

        /**
         * The path of the PID file used for shutdown.
         * <p>
         * {@code pidFile} is defaulted to pid file in the currently running
         *  directory.
         *
         * @param pidFile
         *                Path of PID file
         *
         * @return
         *         the attached context of {@code this}
         */
        public Builder withPidFile(File pidFile) {
            mPidFile = Optional.of(pidFile);
            return this;
        }

        /**
         * Allow this process to log output to the executing machine.
         * <p>
         * {@code loggingEnabled} defaults to {@code true}
         *
         * @param loggingEnabled
         *                       Should {@link ProcessRunner} utilize the
         *                       executor logger. (i.e. log4j, etc)
         *
         * @return
         *         the attached context of {@code this}
         */
        public Builder withLoggerEnabled(boolean loggingEnabled) {
            mLoggerEnabled = loggingEnabled;
            return this;
        }

        /**
         * User to run the process.
         * <p>
         * {@code runAsUser} defaults to the user of the running process.
         *
         * @param runAsUser
         *                  User
         *
         * @return
         *         the attached context of {@code this}
         */
        public Builder withRunAsUser(String runAsUser) {
            mRunAsUser = runAsUser;
            return this;
        }

        /**
         * Starts the process and returns a reference to the instance.
         *
         * @return {@link ProcessRunner}
         * @throws IOException
         * @throws InterruptedException
         */
        public ProcessRunner kickOff() throws IOException, InterruptedException {
            // The process is already started on return; the caller owns the runner and must close
            // it to delete the wrapper script.
            return new ProcessRunner(this);
        }

        /**
         * Creates the process, waits for execution to finish, and returns the ResultCode for convenience.
         *
         * @return {@link ProcessRunner} result code of the process after {@link ProcessRunner#execute()}
         * @throws IOException
         * @throws InterruptedException
         */
        public int waitFor() throws IOException, InterruptedException {
            // Use a captured context ensure the logging system and bookkeeping is properly
            // executed synchronously and dependably.
            try (ProcessRunner p = new ProcessRunner(this)) {
                // try-with-resources closes the runner only after the output has been drained and
                // the exit code read.
                return p.execute();
            }
        }
    }

    private ProcessRunner(Builder builder) throws IOException, InterruptedException {
        mHandler = builder.mHandler;
        mLoggerEnabled = builder.mLoggerEnabled;
        // Opened first so that the launch line in logStartup can be written.
        mOutputLog = createOutputLogWriter(builder.mOutputLogEnabled);

        // add stuff to builder.command()
        var wrapperScriptBuilder = new WrapperScriptBuilder(builder.mCommandArgs)
            .withWorkingDir(builder.mWorkingDir)
            .withEnvironment(builder.mEnvironment);
        if (builder.mPidFile.isPresent()) {
            wrapperScriptBuilder = wrapperScriptBuilder.withPidFile(builder.mPidFile.get());
        }
        if (OSUtil.IS_OS_WINDOWS_2019) {
            // mkdir returns false when the directory already exists; that result is not checked.
            var temp = new File("C:\\ProgramData\\temp");
            temp.mkdir();
            wrapperScriptBuilder = wrapperScriptBuilder.withTempScriptDir(temp);
        }
        // build sets deleteOnExit on the script, so if start() below throws and close is never
        // reached, it is still removed at JVM exit.
        mWrapperScript = wrapperScriptBuilder.build();

        var processBuilder = RunScriptAsUserProcess
                .build(builder.mRunAsUser, mWrapperScript)
                .directory(builder.mWorkingDir);
        // Creating the executor after start means a failed start leaves no thread behind.
        mProcess = new CloseableProcess(processBuilder.start());
        mExecutor = new LoggingAwareExecutorService(Executors.newSingleThreadExecutor());

        logStartup(processBuilder, builder.mCommandArgs);
    }

    private void logStartup(ProcessBuilder processBuilder, List<String> commandArgs) {
        // The application log gets the full wrapped command (sudo, ssh or shell); the output log
        // gets the caller's original arguments.
        var command = StringUtils.join(processBuilder.command(), ' ');
        LOG.info("Launching {}. Working dir: {}", command, processBuilder.directory());
        var launchInfo = String.format("Launching %s, Working dir: %s.  Process output follows:",
                StringUtils.join(commandArgs, ' '),
                processBuilder.directory());
        writeToOutputLog(launchInfo);
    }

    public Process getProcess() {
        return mProcess;
    }

    /**
     * Runs {@code this} {@link ProcessBuilder} instance with constraints configured in the
     * fluent {@link Builder}.
     *
     * @return
     *         Process exitValue
     * @throws InterruptedException
     */
    public int execute() throws InterruptedException {
        var output = new ProcessOutput(mProcess);

        ProcessOutput.Line line = null;
        // Loops until output.nextLine() returns null; waitFor is called only after that, once all
        // lines have been read.
        while ((line = output.nextLine()) != null) {
            writeToOutputLog(line.getLine());

            if (mLoggerEnabled) {
                if (line.getSource() == ProcessOutput.Source.STDERR) {
                    LOG.warn(line.getLine());
                } else {
                    LOG.info(line.getLine());
                }
            }

            // after logging the line send it off to the provided handler
            if (mHandler != null) {
                // A RuntimeException from the handler leaves execute before waitFor, so no exit
                // line is written.
                mHandler.handle(line);
            }
        }

        int exitValue = mProcess.waitFor();
        String exitMessage = String.format("Exited with code %s", exitValue);
        LOG.info(exitMessage);
        writeToOutputLog(exitMessage);
        // insert blank line to make the output log easier to read between multiple runs
        writeToOutputLog("");

        return exitValue;
    }

    /**
     * Runs the function of {@link #execute()} asynchronously and returns the Future {@link Integer}.
     *
     * @return {@link #execute()}
     */
    public Future<Integer> executeAsync() {
        return mExecutor.submit(this::execute);
    }

    private void writeToOutputLog(String message) {
        mOutputLog.ifPresent(w -> {
            // Nanoseconds are zeroed so ISO_INSTANT prints whole seconds, e.g. ending "12:00:05Z"
            // and not "12:00:05.123456789Z".
            var timestamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now().with(ChronoField.NANO_OF_SECOND, 0));
            w.println("[" + timestamp + "]: " + message);
        });
    }

    private Optional<PrintWriter> createOutputLogWriter(boolean outputLogEnabled) throws IOException {
        if (outputLogEnabled) {
            // Relative name resolved against the JVM's working directory, not the process
            // directory. Appends across runs, with autoflush on each println.
            return Optional.of(new PrintWriter(new BufferedWriter(new FileWriter(PROCESS_OUTPUT_FILE, true)), true));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void close() throws IOException {
        // Each step is quiet, so a failure in one does not skip deleting the script or stopping
        // the executor.
        IOUtils.closeQuietly(mProcess);
        mOutputLog.ifPresent(IOUtils::closeQuietly);
        FileUtils.deleteQuietly(mWrapperScript);
        mExecutor.shutdownNow();
    }
}
