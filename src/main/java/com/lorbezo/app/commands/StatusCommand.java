/*
 * Reports the status of one job. doExecute builds an SgeClientApp on the authenticated metadata
 * client. Depending on --extended-output, it prints either a one-line status sentence or a JSON
 * DetailedJobStatus, which also carries connection details and server load for the last N hours.
 */
package com.lorbezo.app.commands;

import com.lorbezo.app.ClientApp;
import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.CommonArguments;
import com.lorbezo.app.sge.SgeClientApp;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.Authenticator.Clients;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.api.cli.DetailedJobStatus;

import java.io.IOException;

import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.Namespace;

public class StatusCommand extends CredentialedCommand {
    public StatusCommand(final Authenticator authenticator) {
        super(authenticator);
    }

    @Override
    public void doExecute(final ClientAppSettings settings, final Namespace ns, final Clients clients)
            throws IOException, InterruptedException {
        final String jobId = ns.getString("job-id");
        // getInt unboxes the value here; the default of 0 set in doConfigureParser keeps it from
        // being null when -lh is omitted.
        final int hoursPrior = ns.getInt("hours");
        final ClientApp app = new SgeClientApp(clients.getMetadataClient(), settings);
        final String message;
        if (ns.getBoolean("extendedOutput")) {
            final DetailedJobStatus status = getStatusAndConnections(jobId, hoursPrior, app);
            message = Serializer.INSTANCE.writeValueAsString(status);
        } else {
            // The short form makes a single status call and does not use hoursPrior.
            final String status = app.status(jobId).getStatus();
            message = String.format("The status of job %s is %s", jobId, status);
        }
        System.out.println(message);

    }

    @Override
    public String getName() {
        return "status";
    }

    @Override
    protected void doConfigureParser(ArgumentParser parser) {
        // The job id option is defined in CommonArguments, and doExecute reads it under the key
        // job-id.
        CommonArguments.jobId(parser).required(true);
        parser
                .addArgument("-e", "--extended-output")
                .action(Arguments.storeTrue())
                .dest("extendedOutput")
                .setDefault(false)
                .help("Return additional job status in the result in JSON format.");
        parser
                .addArgument("-lh", "--load-hours")
                .action(Arguments.store())
                .type(Integer.class)
                .dest("hours")
                .setDefault(0)
                .help("Return the previous N hours worth of cluster load measurements. Extended output mode only.");
    }

    /**
     * Makes three separate calls on app: full status, connection details, and server load over
     * hoursPrior hours. It wraps their results in one object, and an exception from any of the
     * calls propagates to the caller.
     */
    private DetailedJobStatus getStatusAndConnections(final String jobId, final int hoursPrior, final ClientApp app)
            throws IOException, InterruptedException {
        return new DetailedJobStatus(app.fullStatus(jobId), app.connectionDetails(jobId),
                app.serverLoad(jobId, hoursPrior));
    }
}
