/*
 * Submits a job from an input file and follows its progress. doExecute copies the end-to-end flag
 * into the shared settings and builds an SgeClientApp with metadata and storage clients. It then
 * registers a USR2 handler that stops the JobProgress tracker, and runs the app with a
 * case-insensitive wildcard filter built from the globs option. With --extended-output, the
 * returned Job is printed as JSON.
 */
package com.lorbezo.app.commands;

import com.lorbezo.app.ClientApp;
import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.CommonArguments;
import com.lorbezo.app.JobProgress;
import com.lorbezo.app.sge.SgeClientApp;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.Authenticator.Clients;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.api.model.Job;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.Namespace;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class SubmitCommand extends CredentialedCommand {
    private static final Logger CONSOLE_LOG = LoggerFactory.getLogger("consoleLogger");

    private final PrintStream mOutput;

    public SubmitCommand(final Authenticator authenticator, final PrintStream output) {
        super(authenticator);
        mOutput = output;
    }

    @Override
    public String getName() {
        return "submit";
    }

    @Override
    public void doExecute(final ClientAppSettings settings, final Namespace ns, final Clients clients)
            throws IOException, InterruptedException {

        // The flag is written into settings before the app is constructed, so it is already in
        // place when the settings are handed over.
        settings.withEndToEnd(ns.getBoolean("end-to-end"));
        final String appType = ns.getString("type");
        final File inputFile = ns.get("input-file");

        final ClientApp app;
        // The parser limits --type to SGE and defaults it to SGE. The else branch therefore logs a
        // warning and builds the same SGE app for any other value.
        if (StringUtils.equals(appType, "SGE")) {
            app = new SgeClientApp(clients.getMetadataClient(), inputFile, settings, clients.getStorageClient(),
                    clients.getStorageSettings());
        } else {
            CONSOLE_LOG.warn("Invalid client app type ({}) specified, using default app type (SGE)", appType);
            app = new SgeClientApp(clients.getMetadataClient(), inputFile, settings, clients.getStorageClient(),
                    clients.getStorageSettings());
        }
        CONSOLE_LOG.info("Executing Command.");
        // The tracker is created first because the signal handler below captures it and calls
        // stop() on it.
        final JobProgress status = new JobProgress(clients.getMetadataClient());
        try {
            // sun.misc.Signal throws IllegalArgumentException when the platform has no USR2
            // signal. On such systems the submission goes ahead without a stop handler.
            Signal.handle(new Signal("USR2"), new SignalHandler() {
                @Override
                public void handle(final Signal s) {
                    CONSOLE_LOG.info("Received stop signal ({})", s.getName());
                    status.stop();
                }
            });
        } catch (final IllegalArgumentException e) {
            CONSOLE_LOG.debug("Platform does not support USR2");
        }
        final List<String> globs = ns.get("globs");
        // IOCase.INSENSITIVE makes a glob such as *.LOG match out.log as well.
        final WildcardFileFilter filter = new WildcardFileFilter(globs, IOCase.INSENSITIVE);
        final Job submittedJob = app.run(status, filter);
        if (ns.getBoolean("extendedOutput") == true) {
            mOutput.println(Serializer.INSTANCE.writeValueAsString(submittedJob));
        }
    }

    @Override
    protected void doConfigureParser(ArgumentParser parser) {
        parser
                .addArgument("-t", "--type")
                .dest("type")
                .choices("SGE")
                .setDefault("SGE")
                .help("Specify the scheduler framwork for this job");
        // verifyIsFile and verifyCanRead make argparse reject a missing, directory or unreadable
        // path while parsing, before execute authenticates or submits anything.
        parser
                .addArgument("-i", "--input-file")
                .dest("input-file")
                .required(true)
                .type(Arguments.fileType().verifyIsFile().verifyCanRead())
                .help("The name of the input file to use");
        parser.addArgument("-E", "--end-to-end").action(Arguments.storeTrue()).dest("end-to-end");
        parser
                .addArgument("-e", "--extended-output")
                .action(Arguments.storeTrue())
                .dest("extendedOutput")
                .setDefault(false)
                .help("Return submitted job information in JSON format.");
        CommonArguments.fileFilter(parser);
    }

}
