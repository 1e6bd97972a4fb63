/*
 * Forms the base of the RSM-invoked commands. It keeps the environment map and the working
 * directory the commands read their input from. It also keeps a logger that writes answer lines to
 * the given output stream. The short constructor fills in the process environment and the absolute
 * current directory, while the long one takes both explicitly.
 */
package com.lorbezo.app.ansys.commands;

import com.lorbezo.app.commands.CredentialedCommand;
import com.lorbezo.app.util.Authenticator;

import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import net.sourceforge.argparse4j.inf.ArgumentParser;

/**
 * Base of the commands that ANSYS RSM runs; they take their input from the RSM_* environment variables
 * and answer RSM on the output stream.
 */
public abstract class AnsysCommand extends CredentialedCommand {
    protected final Map<String, String> mEnvironment;
    protected final Path mWorkingDir;
    protected final AnsysLogger mAnsysLogger;

    protected AnsysCommand(Authenticator authenticator, PrintStream output) {
        // An empty path made absolute resolves to the JVM's current directory.
        this(authenticator, output, System.getenv(), Paths.get("").toAbsolutePath());
    }

    protected AnsysCommand(Authenticator authenticator,
                           PrintStream output,
                           Map<String, String> environment,
                           Path workingDir) {
        super(authenticator);
        mEnvironment = environment;
        mWorkingDir = workingDir;
        mAnsysLogger = new AnsysLogger(output);
    }

    /**
     * These commands add no options of their own beyond what CredentialedCommand sets up, because
     * their input comes from the environment.
     */
    @Override
    protected void doConfigureParser(ArgumentParser parser) {
    }

    /**
     * Writes lines for RSM; formats are {@link String#format} patterns.
     */
    protected static class AnsysLogger {
        private final PrintStream mOutput;

        AnsysLogger(PrintStream output) {
            mOutput = output;
        }

        /**
         * Each call prints exactly one line; a literal percent sign in the format must be written
         * as %%.
         */
        public void raw(String format, Object... args) {
            mOutput.println(String.format(format, args));
        }

        public void warn(String format, Object... args) {
            // The prefix is prepended to the pattern rather than the result, so warn("%d files",
            // 3) prints RSM_HPC_WARN=3 files.
            raw("RSM_HPC_WARN=" + format, args);
        }

        public void debug(String format, Object... args) {
            raw("RSM_HPC_DEBUG=" + format, args);
        }
    }
}
