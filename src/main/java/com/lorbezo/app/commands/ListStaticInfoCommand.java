/*
 * Lists static reference data as pretty-printed JSON, one entity at a time. doConfigureParser puts
 * three flags in a required, mutually exclusive group, and each flag stores a prebuilt
 * ReadRequest.Many as a constant under its own dest. doExecute picks the one request that was set,
 * sends it through the authenticated metadata client and prints every entity the call yields.
 */
package com.lorbezo.app.commands;

import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.Authenticator.Clients;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.requests.ReadRequest;

import java.io.IOException;
import java.io.PrintStream;

import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.MutuallyExclusiveGroup;
import net.sourceforge.argparse4j.inf.Namespace;

public class ListStaticInfoCommand extends CredentialedCommand {
    private final PrintStream mOutput;

    public ListStaticInfoCommand(final Authenticator authenticator, final PrintStream output) {
        super(authenticator);
        mOutput = output;
    }

    @Override
    public void doExecute(final ClientAppSettings settings, final Namespace ns, final Clients clients)
            throws IOException, InterruptedException {

        final AuthenticatedMetadataClient client = clients.getMetadataClient();
        // Each entity is serialized on its own with the shared Serializer's pretty printer. The
        // output is therefore a sequence of separate JSON documents rather than one array.
        for (final Entity e : client.get(getRequestFromArgs(ns))) {
            mOutput.println(Serializer.INSTANCE.writerWithDefaultPrettyPrinter().writeValueAsString(e));
        }
    }

    /**
     * Checks the dests in a fixed order and returns the first non-null value. Because the group is
     * required and exclusive, argparse leaves exactly one of them set, so the exception is reached
     * only if none of the three holds a value.
     */
    private ReadRequest.Many<? extends Entity> getRequestFromArgs(final Namespace ns) {
        for (final String option : new String[] { "coreTypes", "analyses", "remoteViz" }) {
            if (ns.get(option) != null) {
                return ns.get(option);
            }
        }
        throw new IllegalArgumentException();
    }

    @Override
    public String getName() {
        return "list-info";
    }

    @Override
    protected void doConfigureParser(final ArgumentParser parser) {
        // Every dest string used here must also appear in the option array scanned by
        // getRequestFromArgs, or that flag's request is never found.
        final MutuallyExclusiveGroup group = parser.addMutuallyExclusiveGroup("request").required(true);
        group.addArgument("-c", "--core-types")
                .dest("coreTypes")
                .action(Arguments.storeConst())
                .type(ReadRequest.Many.class)
                .setConst(ReadRequest.forCoreTypes())
                .help("List information on all core types that can be used to specify hardware for jobs");
        group.addArgument("-a", "--analyses")
                .dest("analyses")
                .action(Arguments.storeConst())
                .type(ReadRequest.Many.class)
                .setConst(ReadRequest.forAnalyses())
                .help("List information on all analyses and versions that can be run on Rescale");
        group.addArgument("-d", "--desktops")
                .dest("remoteViz")
                .action(Arguments.storeConst())
                .type(ReadRequest.Many.class)
                .setConst(ReadRequest.forRemoteVizOptions())
                .help("List all the options for setting up desktops");
    }
}
