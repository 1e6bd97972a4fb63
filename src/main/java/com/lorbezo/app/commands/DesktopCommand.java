/*
 * Starts a remote desktop session. doExecute reads the parsed options, passes them in one Desktop
 * value to an SgeClientApp built on the authenticated metadata client, and prints the id of the
 * desktop it gets back. The dest names set in doConfigureParser are the same keys doExecute reads
 * from the Namespace, so the two methods must change together.
 */
package com.lorbezo.app.commands;

import com.lorbezo.app.ClientApp;
import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.sge.SgeClientApp;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.Authenticator.Clients;
import com.lorbezo.platform.client.api.model.Desktop;

import java.io.IOException;
import java.io.PrintStream;

import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.Namespace;

public class DesktopCommand extends CredentialedCommand {

    private final PrintStream mOutput;

    public DesktopCommand(final Authenticator authenticator, final PrintStream output) {
        super(authenticator);
        mOutput = output;
    }

    @Override
    public void doExecute(final ClientAppSettings settings, final Namespace ns, final Clients clients)
            throws IOException, InterruptedException {
        final ClientApp app = new SgeClientApp(clients.getMetadataClient(), settings);
        // The constructor arguments are positional: type code, then name, then CIDR rule, then the
        // low-priority flag. Each one comes from the dest of the matching option below.
        final Desktop created = app.desktop(new Desktop(
                ns.getString("remoteVizCode"),
                ns.getString("name"),
                ns.getString("cidrRule"),
                ns.getBoolean("lowPriority")));
        final String message = String.format("Desktop %s started", created.getId());
        mOutput.println(message);
    }

    @Override
    public String getName() {
        return "desktop";
    }

    @Override
    protected void doConfigureParser(final ArgumentParser parser) {
        parser.addArgument("-n", "--name")
                .dest("name")
                .required(true)
                .help("Name of desktop session");
        parser.addArgument("-t", "--type")
                .dest("remoteVizCode")
                .required(true)
                .help("Desktop config code (e.g. windows-gpu-medium)");
        parser.addArgument("-c", "--cidr-rule")
                .dest("cidrRule")
                .setDefault("0.0.0.0/0")
                .help("SSH/RDP CIDR rule");
        // The false default means getBoolean in doExecute gets a value even when the flag is
        // absent, rather than null.
        parser.addArgument("-l", "--low-priority")
                .action(Arguments.storeTrue())
                .dest("lowPriority")
                .setDefault(false)
                .help("Run desktop as low priority (dangerous)");
    }
}
